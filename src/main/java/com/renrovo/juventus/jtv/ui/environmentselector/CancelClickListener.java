/*
 * Handles the negative button of the environment confirmation dialog by closing the dialog and
 * changing nothing.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final EnvironmentSelectorFragment fragment;

    CancelClickListener(EnvironmentSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
