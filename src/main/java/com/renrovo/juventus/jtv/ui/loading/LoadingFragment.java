package com.renrovo.juventus.jtv.ui.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renrovo.juventus.jtv.R;

/**
 * The purpose of this fragment is to show a loading indicator.
 */
public class LoadingFragment extends Fragment {
    private View mView;

    /**
     * Create a new instance of this fragment.
     */
    public static LoadingFragment newInstance() {
        LoadingFragment fragment = new LoadingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are ignored.
        mView = inflater.inflate(R.layout.fragment_loading_custom, null);
        return mView;
    }
}
