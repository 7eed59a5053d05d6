/*
 * Shows one match's detail as a two-column grid over a header image. onCreate injects the
 * presenter and hands it the Item from the arguments, onCreateView builds the adapter and grid,
 * and onViewCreated asks the presenter to load. The results come back through showList, which
 * fills the adapter and loads the header image from dummyItem. A scroll listener keeps a running
 * vertical offset that fades in the phone toolbar and moves the header image up at half the scroll
 * speed.
 */
package com.renrovo.juventus.jtv.ui.matchdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseToolbarActivity;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.renrovo.juventus.jtv.utils.ImageUtils;

import java.util.List;

public class MatchDetailFragment extends BaseItemFragment<MatchDetailPresenter> implements MatchDetailMvpView, MatchDetailAdapter.MatchDetailAdapterListner {

    private static final String TAG = MatchDetailFragment.class.getSimpleName();

    private MatchDetailAdapter mAdapter;

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.scrollable_iv)
    ImageView mScrollableIv;

    /**
     * Stores the Item under "item", the key that onCreate reads; fragment arguments survive
     * recreation of the fragment.
     */
    public static MatchDetailFragment newInstance(Item item) {
        MatchDetailFragment fragment = new MatchDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Injection sets mPresenter, so it must run before init is called on it.
        getMvpFragmentComponent(savedInstanceState).inject(this);
        mPresenter.init((Item) getArguments().getSerializable("item"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mRv.setHasFixedSize(true);
        // The fragment serves as both listeners: item clicks reach the ItemAdapterListner methods
        // it inherits, and close clicks reach onCloseClick below.
        mAdapter = new MatchDetailAdapter(this, this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case MatchDetailAdapter.VIEW_TYPE_TOP_CONTENT:
                        return layoutManager.getSpanCount();
                    case MatchDetailAdapter.VIEW_TYPE_SECTION_HEADER:
                        return layoutManager.getSpanCount();
                    case MatchDetailAdapter.VIEW_TYPE_CONTENT:
                    case MatchDetailAdapter.VIEW_TYPE_CONTENT_FAKE:
                        return 1;
                    default:
                        return layoutManager.getSpanCount();
                }
            }
        });
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mAdapter);

        // On phones the toolbar starts black but fully transparent, with its title hidden, and the
        // scroll listener fades both in.
        if (!((BaseActivity) getActivity()).isTablet) {
            ((BaseToolbarActivity) getActivity()).setToolbarBackground(ContextCompat.getColor(mContext, R.color.black));
            ((BaseToolbarActivity) getActivity()).setToolbarBackgroundAlpha(0);
            ((BaseToolbarActivity) getActivity()).setToolbarTitleAlpha(0);
        }

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Sum of every dy since this listener was added, which is the list's total vertical
            // scroll in pixels; it starts at 0 each time the view is created.
            int overallYScroll = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallYScroll = overallYScroll + dy;

                // Alpha grows linearly with the scroll offset: after 128 pixels it is about 0.5,
                // and at 255 pixels it reaches 1.
                if (!((BaseActivity) getActivity()).isTablet) {
                    ((BaseToolbarActivity) getActivity()).setToolbarBackgroundAlpha(overallYScroll/255.0f);
                    ((BaseToolbarActivity) getActivity()).setToolbarTitleAlpha(overallYScroll/255.0f);
                }

                if(mScrollableIv != null) {
                    // Integer division halves the offset before negating, so at a scroll of 101
                    // the image moves up by 50, half as fast as the list.
                    mScrollableIv.setTranslationY(overallYScroll / 2 * -1);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.loadMatchDetail();
    }

    @Override
    public void showList(List<Item> items, Item dummyItem) {
        // On phones, when items holds at least one entry, the first item's title becomes
        // the toolbar title.
        if (!((BaseActivity) getActivity()).isTablet && !items.isEmpty()) {
            ((BaseToolbarActivity) getActivity()).setToolbarTitle(items.get(0).title);
        }

        mAdapter.setData(items);

        // The header image is resized to match_detail_header_height whenever a list arrives.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollableIv.getLayoutParams();
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.match_detail_header_height);
        mScrollableIv.setLayoutParams(params);

        // Without a dummyItem, the header image keeps whatever it already showed.
        if (dummyItem != null) {
            ImageUtils.loadImage(mScrollableIv, dummyItem.images);
        }
    }

    @Override
    public void onCloseClick() {
        // Called from the adapter's close button, and it ends the whole hosting activity, not just
        // this fragment.
        getActivity().finish();
    }
}
