/*
 * Channel screen that lists a channel's items in a sectioned RecyclerView. onCreate injects the
 * presenter and hands it the Item from the arguments. onViewCreated asks the presenter to load,
 * using its cache when one exists. The presenter calls showList back, which sets the toolbar title
 * and the adapter data from the response's first section. Card taps reach this fragment through
 * the ItemAdapterListner the adapter is given.
 */
package com.renrovo.juventus.jtv.ui.channel;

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
import com.renrovo.juventus.jtv.ui.common.ItemAdapterListner;
import com.tonicartos.superslim.LayoutManager;

public class ChannelFragment
        extends BaseItemFragment<ChannelPresenter>
        implements ChannelMvpView, ItemAdapterListner {
    private static final String TAG = ChannelFragment.class.getSimpleName();

    @BindView(R.id.rv) RecyclerView mRv;
    private ChannelAdapter mAdapter;

    /**
     * The Item is stored under "item", the same key onCreate reads back; it must be Serializable.
     */
    public static ChannelFragment newInstance(Item channelItem) {
        ChannelFragment f = new ChannelFragment();
        Bundle b = new Bundle();
        b.putSerializable("item", channelItem);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection must happen before mPresenter is used on the next line; init must also run
        // before loadChannel in onViewCreated, because the request reads the item's first link.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        Item item = (Item) getArguments().getSerializable("item");
        mPresenter.init(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_channel, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        // set up the list: three columns on tablets, one otherwise
        mRv.setHasFixedSize(true);
        int columnsCount = ((BaseActivity) getActivity()).isTablet ? 3 : 1;
        // The column count goes to the adapter, which puts it into each row's layout params, not
        // into the layout manager.
        mAdapter = new ChannelAdapter(this, columnsCount);
        mRv.setLayoutManager(new LayoutManager(mContext));
        mRv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false lets the presenter skip the request when it already holds a cached
        // response, for example after a configuration change.
        mPresenter.loadChannel(false);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Passing true forces a new request even when a cached response exists, unless one is
        // already running.
        mPresenter.loadChannel(true);
    }

    @Override
    public void showList(ApiResponse channel) {
        // The title and the list both come from the first section only; the presenter calls this
        // only after its own checks on that section's items.
        resetPreviousState();
        ((BaseToolbarActivity) getActivity()).setToolbarTitle(channel.sections.get(0).title);
        // The adapter keeps this list itself, which is the same list the presenter caches.
        mAdapter.setData(channel.sections.get(0).items);
    }
}
