/*
 * Inflates the subscribe layout and forwards its button taps. The join button goes to the injected
 * SubscribePresenter, which looks up a registration URL and calls openStartFreeMonth back with it,
 * where the URL is opened. The optional close button finishes the host activity. Injection in
 * onCreate must run before any click can reach mPresenter.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

public class SubscribeFragment extends BaseMvpFragment<SubscribePresenter> implements SubscribeMvpView {
    private static final String TAG = SubscribeFragment.class.getSimpleName();

    //region Lifecycle
    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Fills mPresenter and the presenter manager through the fragment component; this runs
        // before onCreateView, so the presenter exists once the buttons are bound.
        getMvpFragmentComponent(savedInstanceState).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);

        // The unbinder is kept so the base fragment can detach the click listeners later.
        mUnbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }
    //endregion

    //region Init
    @Optional
    @OnClick(R.id.close_btn)
    void onCloseClick() {
        // Finishes the whole host activity, not only this fragment. This handler is optional
        // because close_btn may be missing from a layout, and then it is never bound.
        getActivity().finish();
    }

    /**
     * join_now_btn is required, so binding throws if the inflated layout lacks it.
     */
    @OnClick(R.id.join_now_btn)
    void onStartFreeMonthClick() {
        mPresenter.onStartFreeMonthClick();
    }
    //endregion

    //region MVP
    @Override
    public void openStartFreeMonth(String url) {
        // The URL comes from the presenter and is passed through unchanged.
        OttImclUtility.openUrl(mContext, url);
    }
    //endregion
}
