/*
 * Hosts the geo-lock layout and its optional close button. onCreate injects the presenter before
 * any view exists. onCreateView then inflates the layout and binds the views, keeping the unbinder
 * in the inherited mUnbinder field so the bindings can be released later.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

public class GeoLockFragment extends BaseMvpFragment<GeoLockPresenter> implements GeoLockMvpView
{



//    PROPERTIES

    private static final String TAG = GeoLockFragment.class.getSimpleName();



//    FRAGMENT LIFE-CYCLE

    public static GeoLockFragment newInstance()
    {
        return new GeoLockFragment();
    }

    @Optional
    @OnClick(R.id.close_btn)
    void onCloseClick()
    {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Injecting here, in onCreate, means the presenter is in place before onCreateView or any
        // click can reach it.
        getMvpFragmentComponent(savedInstanceState).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_geolock, container, false);

        this.mUnbinder = ButterKnife.bind(this, view);

        return view;
    }


}
