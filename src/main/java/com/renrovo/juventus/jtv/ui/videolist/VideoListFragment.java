/*
 * Video list screen. onCreate injects the presenter and hands it the item from the arguments,
 * onCreateView sets up the RecyclerView with the adapter and layout manager, and onViewCreated
 * asks the presenter to load the list. The presenter answers through showList, which sets the
 * toolbar title and the adapter data from the response's first section, and reloadData repeats the
 * load with the flag set to true.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseToolbarActivity;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.tonicartos.superslim.LayoutManager;

import org.apache.commons.lang3.StringUtils;

public class VideoListFragment extends BaseItemFragment<VideoListPresenter> implements VideoListMvpView {

    //region Binding Fields
    @BindView(R.id.rv)
    RecyclerView mRv;
    //endregion

    //region Fields
    private VideoListAdapter mAdapter;
    //endregion

    //region Private Fields
    private static final String TAG = VideoListFragment.class.getSimpleName();
    //endregion

    //region Public Methods
    public static VideoListFragment newInstance(Item item) {
        // Arguments use the "item" key, which onCreate reads back; onCreate expects arguments to
        // be present, so instances should come from this method.
        VideoListFragment fmr = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        fmr.setArguments(bundle);
        return fmr;
    }
    //endregion

    //region Fragment Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getMvpFragmentComponent(savedInstanceState).inject(this);

        Item item = (Item) getArguments().getSerializable("item");
        mPresenter.init(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        mRv.setHasFixedSize(true);
        // Tablets get three columns and other devices two; the fragment's activity must be a
        // BaseActivity for this cast.
        int numColumns = ((BaseActivity)getActivity()).isTablet ? 3 : 2;
        mAdapter = new VideoListAdapter(this, numColumns);
        mRv.setLayoutManager(new LayoutManager(mContext));
        mRv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the views and adapter exist, so showList has an adapter to
        // fill.
        mPresenter.loadVideoList(false);
    }
    //endregion

    //region BaseItemFragment Methods
    @Override
    public void reloadData() {
        super.reloadData();
        mPresenter.loadVideoList(true);
    }
    //endregion

    //region VideoListMvpView Methods
    @Override
    public void showList(ApiResponse response) {
        resetPreviousState();

        // Only the first section is used, and the response must hold at least one; a null or empty
        // title becomes an empty string, and the host must be a BaseToolbarActivity.
        String title = !StringUtils.isEmpty(response.sections.get(0).title) ? response.sections.get(0).title : "";
        ((BaseToolbarActivity)getActivity()).setToolbarTitle(title);

        mAdapter.setData(response.sections.get(0).items);
    }
    //endregion
}
