/*
 * Builds the home screen: a scrolling container with a top header, followed by rows of items, each
 * a titled horizontal list. The top header is either a sign-in promo for guests, the lead item for
 * signed-in users, or a plain spacer. The presenter drives the screen through HomeMvpView:
 * showTopEditorial or removeTopEditoria clear the container and rebuild the header, and addContent
 * appends one row per call. Header layouts are inflated into the container after the first bind,
 * so each header method binds again, letting the optional fields and click handlers reach the new
 * views. Scrolling fades in the toolbar and moves the header image at half speed.
 */
package com.renrovo.juventus.jtv.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.activities.BaseActivity;
import com.renrovo.juventus.jtv.ui.base.activities.BaseToolbarActivity;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemFragment;
import com.renrovo.juventus.jtv.utils.DateUtils;
import com.renrovo.juventus.jtv.utils.ImageUtils;
import com.renrovo.juventus.jtv.utils.UiUtils;
import com.renrovo.juventus.jtv.widgets.HomeGridSpacesItemDecoration;
import com.onesignal.OneSignal;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeFragment extends BaseItemFragment<HomePresenter> implements HomeMvpView {

    public static final String SECTION_CONTENT = "d3:sections:content";
    private static final String TAG = HomeFragment.class.getSimpleName();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @BindView(R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @BindView(R.id.home_header_bkg)
    @Nullable
    ImageView mHeaderBkgIv;
    @BindView(R.id.title_lbl)
    @Nullable
    TextView mHeaderTitleTv;
    @BindView(R.id.subtitle_lbl)
    @Nullable
    TextView mHeaderSubtitleTv;
    @BindView(R.id.result_lbl)
    @Nullable
    TextView mHeaderResultTv;
    @BindView(R.id.date_lbl)
    @Nullable
    TextView mDateTv;
    @BindView(R.id.play_btn)
    @Nullable
    View mPlayBtn;
    @BindView(R.id.overlay_logged)
    @Nullable
    View mOverlayLoggedUser;

    @BindView(R.id.scrollable_iv)
    ImageView mScrollableIv;

    /**
     * Kept so the header methods can bind again against the same root after they add views to the
     * container.
     */
    View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the next line, because it is what sets mPresenter; the host
        // activity must also be a BaseActivity or the cast throws ClassCastException.
        getMvpFragmentComponent(savedInstanceState).inject(this);

        mPresenter.init(((BaseActivity)getActivity()).isTablet);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);

        // This bind sees only what fragment_home holds now; header views inflated later are
        // reached by the binds in the header methods.
        mUnbinder = ButterKnife.bind(this, mRootView);

        ((BaseToolbarActivity)getActivity()).setToolbarBackground(ContextCompat.getColor(mContext, R.color.black));
        ((BaseToolbarActivity)getActivity()).setToolbarBackgroundAlpha(0);
        ((BaseToolbarActivity) getActivity()).setToolbarTitle(getString(R.string.lbl_home_title));
        ((BaseToolbarActivity)getActivity()).setToolbarTitleAlpha(0);
        // The toolbar starts fully transparent, and its background and title alpha grow with the
        // scroll offset: scrollY 0 gives 0, 128 gives about 0.5 and 255 gives 1, while larger
        // offsets pass values above 1.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int mOldScrollX, int mOldScrollY) {
                ((BaseToolbarActivity)getActivity()).setToolbarBackgroundAlpha((float)scrollY / 255);
                ((BaseToolbarActivity)getActivity()).setToolbarTitleAlpha((float)scrollY / 255);

                // Parallax effect on the header image
                if (mScrollableIv != null) {
                    // scrollY / 2 is integer division, so 101 px of scroll moves the image up by
                    // 50 px, half the content's speed.
                    mScrollableIv.setTranslationY((scrollY / 2) * -1);
                }
            }
        });

        // The callback only logs the push user id, and the registration id when it is non-null,
        // under a debug tag.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug_OneSignal", "User:" + userId);
                if (registrationId != null)
                    Log.d("debug_OneSignal", "registrationId:" + registrationId);

            }
        });

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Home content is requested on every resume, not only the first one.
        mPresenter.loadHome(true);
    }

    @Override
    public void addContent(List<Item> items) {
        resetPreviousState();

        // Each call adds a header and one horizontal row below whatever the container already
        // holds. The header text comes from the first item's category, so items must hold at least
        // one element.
        View header = getLayoutInflater(null).inflate(R.layout.view_home_section_header, null);

        ((TextView)header.findViewById(R.id.text)).setText(items.get(0).category.description);
        mContainer.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom padding keeps this row apart from the next section header.
        recyclerView.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.ott_imcl_standard_distance));
        mContainer.addView(recyclerView, lp);

        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundColor(OttImclUiUtility.getColor(mContext, R.color.black));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // The same tablet flag the presenter got in onCreate goes to the adapter and to the
        // spacing decoration.
        HomeAdapter adapter = new HomeAdapter(this, ((BaseActivity)getActivity()).isTablet);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HomeGridSpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.ott_imcl_half_standard_distance), ((BaseActivity)getActivity()).isTablet));
        adapter.setData(items);

    }

    @Override
    public void removeTopEditoria() {
        // Everything in the container, rows included, is replaced by a spacer header whose height
        // is the toolbar height plus the status bar height, so the next content begins just below
        // the toolbar.
        mContainer.removeAllViews();
        View headerView = getLayoutInflater(null).inflate(R.layout.view_home_header_no_top_editorial, null);
        int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ott_imcl_toolbarHeight) + UiUtils.getStatusBarHeight(mContext);
        mContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        mContainer.invalidate();
        // Binding again lets the fields and click handlers pick up views from the header just
        // added.
        mUnbinder = ButterKnife.bind(this, mRootView);

    }

    @Override
    public void showTopEditorial(Section topEditorialSection, int headerHeight, Boolean isLogged) {
        resetPreviousState();

        // After this the container holds only the new header, so any rows have to be added again
        // through addContent.
        mContainer.removeAllViews();

        // Guests get the promo header with a fixed image; signed-in users get the section's first
        // item, so the section then needs at least one item.
        if (!isLogged) {
            View headerView = getLayoutInflater(null).inflate(R.layout.view_home_header, null);
            headerView.setTag(headerHeight);
            mContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));

            mContainer.invalidate();
            // This bind fills the fields and wires the login, join and arrow buttons found in the
            // guest header; mScrollableIv is required by the binding, so it is non-null here.
            mUnbinder = ButterKnife.bind(this, mRootView);


            mScrollableIv.setImageDrawable(OttImclUiUtility.getDrawable(mContext, R.drawable.img_main));
        } else {
            Item item = topEditorialSection.items.get(0);
            View headerView = getLayoutInflater(null).inflate(R.layout.view_home_header_logged, null);
            headerView.setTag(headerHeight);
            mContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));

            mContainer.invalidate();
            mUnbinder = ButterKnife.bind(this, mRootView);

            // A null or empty description hides the result label rather than leaving a blank line.
            if (StringUtils.isEmpty(item.description)) {
                mHeaderResultTv.setVisibility(View.GONE);
            } else {
                mHeaderResultTv.setVisibility(View.VISIBLE);
                mHeaderResultTv.setText(item.description);
            }
            mHeaderTitleTv.setText(item.title);
            mHeaderSubtitleTv.setText(item.subtitle);

            mDateTv.setText(DateUtils.convertDate(item.dateTime));

            // The item is stored as the tag of both the play button and the overlay; their click
            // handlers read it back and cast it to Item.
            mPlayBtn.setTag(item);
            mOverlayLoggedUser.setTag(item);

            ImageUtils.loadImage(mScrollableIv, item.images);
        }

        // The cast needs the scrollable image's parent to be a FrameLayout. Both branches reach
        // this point, so the image always ends up exactly as tall as the header.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mScrollableIv.getLayoutParams();
        lp.height = headerHeight;
        mScrollableIv.setLayoutParams(lp);
    }

    @Optional
    @OnClick(R.id.overlay_logged)
    void onOverlayLoggedUserClick(View view) {
        // Reads back the Item that showTopEditorial stored as the tag and hands it to the
        // presenter's checkLaunchVideo, as onPlayClick below also does.
        Item item = (Item)view.getTag();
        mPresenter.checkLaunchVideo(item);
    }

    @Optional
    @OnClick(R.id.play_btn)
    void onPlayClick(View view) {
        Item item = (Item)view.getTag();
        mPresenter.checkLaunchVideo(item);
    }

    @Optional
    @OnClick(R.id.login_btn)
    void onLoginClick() {
        // The login button and the not-logged container both open login with the same false flag.
        Navigator.launchLogin(this, false);
    }

    @Optional
    @OnClick(R.id.join_now_btn)
    void onFreeMonthClick() {
        Navigator.launchSubscribe(this);
    }

    @Optional
    @OnClick(R.id.not_logged_container)
    void onNotLoggedContainerClick() {
        Navigator.launchLogin(this, false);
    }

    @OnClick(R.id.arrow_down)
    @Optional
    void onArrowClicked() {
        // Posting to the scroll view's queue runs the scroll after pending layout work. The target
        // is the screen height minus the toolbar and status bar heights, e.g. 1920 − 168 − 72 =
        // 1680 px.
        mScrollView.post(new Runnable() {
            @Override
            public void run()
            {
                mScrollView.smoothScrollTo(0, OttImclUiUtility.getScreenHeigth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.ott_imcl_toolbarHeight) - UiUtils.getStatusBarHeight(mContext));
            }
        });

    }

    @Override
    public void reloadData() {
        // The base reload runs first; home content is then requested the same way as in onResume.
        super.reloadData();

        mPresenter.loadHome(true);
    }

    public void navigateToWelcome() {
        Navigator.launchWelcome(this);
    }

    @Override
    public void openStartFreeMonth(String url) {
        OttImclUtility.openUrl(mContext, url);
    }
}
