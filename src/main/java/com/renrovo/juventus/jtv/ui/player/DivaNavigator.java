/*
 * Adds a fragment to a container in a one-off transaction, or pops the back stack. navigate
 * neither replaces the container's contents nor records a back-stack entry, so navigateBack does
 * not undo it.
 */
package com.renrovo.juventus.jtv.ui.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

class DivaNavigator
{
    static void navigate(FragmentManager fragmentManager, int containerId, Fragment fragment)
    {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, fragment);
        ft.commit();
    }

    static void navigateBack(FragmentManager fragmentManager)
    {
        fragmentManager.popBackStack();
    }
}
