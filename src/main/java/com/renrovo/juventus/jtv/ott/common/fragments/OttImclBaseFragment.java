package com.renrovo.juventus.jtv.ott.common.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Keeps the context of the activity the fragment is attached to in mContext.
 */
public class OttImclBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
