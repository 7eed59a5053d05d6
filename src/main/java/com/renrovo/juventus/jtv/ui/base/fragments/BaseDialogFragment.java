/*
 * Dialog fragment base that releases a view binding when its view is destroyed; subclasses that
 * bind views store the Unbinder in mUnbinder.
 */
package com.renrovo.juventus.jtv.ui.base.fragments;

import android.os.Bundle;

import butterknife.Unbinder;

import com.renrovo.juventus.jtv.ott.common.fragments.OttImclBaseDialogFragment;

public class BaseDialogFragment extends OttImclBaseDialogFragment {

    protected Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers subclasses that never bound views.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
