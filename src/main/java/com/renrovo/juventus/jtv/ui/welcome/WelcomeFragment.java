/*
 * Welcome screen that lists notification settings and passes row toggles and the next button to
 * the injected presenter. Injection runs in onCreate before the adapter is built, and the list
 * load is requested once the view exists. The presenter answers through showList, which swaps the
 * adapter's data, and through closeWelcome, which finishes the host activity.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;

import java.util.List;

public class WelcomeFragment extends BaseMvpFragment<WelcomePresenter> implements WelcomeMvpView  {

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    // view bindings
    @BindView(R.id.rv)
    RecyclerView mRv;

    // adapter
    private WelcomeAdapter mAdapter;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public void closeWelcome() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getMvpFragmentComponent(savedInstanceState).inject(this);

        // init adapter
        mAdapter = new WelcomeAdapter(mActionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        // binding view
        mUnbinder = ButterKnife.bind(this, rootView);

        // rv
        mRv.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        // Reverse layout draws the first setting at the bottom of the list, with later items above
        // it.
        layoutManager.setReverseLayout(true);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mAdapter);

        return rootView;
    }

    @OnClick(R.id.next_tv)
    public void onNextClick() {
        mPresenter.onNextClick(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called on every view creation; the presenter skips the request once it holds the list.
        mPresenter.loadData();
    }

    @Override
    public void showList(List<SettingItem> settingsList) {
        mAdapter.setData(settingsList);
    }

    private WelcomeAdapter.OnItemActionListener mActionListener = new WelcomeAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(int positionInArray) {
            // A Handler on the current thread delays the presenter call by 300 ms. Until then the
            // switch shows the new state while the cached setting still holds the old one.
            // positionInArray is captured at the time of the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.itemClick(positionInArray);
                }
            }, 300);
        }
    };



}
