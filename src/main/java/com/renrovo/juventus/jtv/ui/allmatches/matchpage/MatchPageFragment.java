/*
 * Hosts the match list screen for one URL. newInstance stores the URL in the arguments, onCreate
 * injects the presenter and hands it that URL, onCreateView builds the RecyclerView with a
 * MatchAdapter, and onViewCreated asks the presenter to load. The presenter calls back showList
 * with the flattened header-and-cell list. The fragment is also the adapter's click listener.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.renrovo.juventus.jtv.widgets.AllMatchesGridSpacesItemDecoration;
import com.tonicartos.superslim.LayoutManager;

import java.util.List;

public class MatchPageFragment extends BaseItemFragment<MatchPagePresenter> implements MatchPageMvpView, ItemAdapterListner {

    @SuppressWarnings("unused")
    private static final String TAG = MatchPageFragment.class.getSimpleName();

    @BindView(R.id.rv)
    RecyclerView mRv;

    private MatchAdapter mAdapter;

    public static MatchPageFragment newInstance(String url) {
        MatchPageFragment fragment = new MatchPageFragment();

        Bundle args = new Bundle();
        // This key must match the one read in onCreate. A fragment made without newInstance has no
        // arguments, and onCreate would then fail on null.
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Injection must come before init, since mPresenter is only assigned by the injector.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        mPresenter.init(getArguments().getString("url"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_page, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mRv.setHasFixedSize(true);
        // Tablets get 3 columns and phones 1. The same flag tells the spacing decoration which
        // grid it is spacing.
        int numColumn = ((BaseActivity)getActivity()).isTablet ? 3 : 1;
        mAdapter = new MatchAdapter(mContext, this,  numColumn);
        mRv.setLayoutManager(new LayoutManager(mContext));
        mRv.addItemDecoration( new AllMatchesGridSpacesItemDecoration(
                mContext.getResources().getDimensionPixelSize(R.dimen.ott_imcl_half_standard_distance), ((BaseActivity)getActivity()).isTablet));
        mRv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadData(false);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Passing true skips the cached response, so a new request starts unless one is already
        // pending.
        mPresenter.loadData(true);
    }


    @Override
    public void showList(List<Item> data) {
        resetPreviousState();
        mAdapter.setData(data);
    }
}
