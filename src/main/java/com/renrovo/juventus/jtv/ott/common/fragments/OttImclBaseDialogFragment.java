package com.renrovo.juventus.jtv.ott.common.fragments;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Keeps the context of the activity the dialog is attached to in mContext.
 */
public class OttImclBaseDialogFragment extends DialogFragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
