/*
 * Drawer menu screen. MenuPresenter is injected in onCreate and initialised with the Item
 * argument. It loads the menu once the view exists, checks the user on each resume, and drives the
 * MenuMvpView methods here. Taps on rows, the user label, the environment selector and the two
 * logos go straight to the presenter. Each navigateTo method closes the drawer, then posts the
 * launch through a Handler. Six of the nine also finish the host activity unless it is a home
 * activity. The host must be a BaseDrawerActivity, because the drawer calls cast getActivity to
 * it.
 */
package com.renrovo.juventus.jtv.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUiUtility;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;
import com.renrovo.juventus.jtv.ui.home.HomeTabletActivity;

import java.util.List;

/**
 * <p>
 * Questa classe implementa il Fragment visualizzato all'interno della GUI del
 * drawer menu della home / apertura per singolo menu.
 * <p>
 */
public class MenuFragment extends BaseMvpFragment<MenuPresenter> implements MenuMvpView {
    private final String TAG = MenuFragment.class.getSimpleName();

    @BindView(R.id.loader)
    View mLoader;

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.environment_selector)
    View mEnvironmentSelector;
    @BindView(R.id.environment_title_tv)
    TextView mEnvironmentTitleTv;
    @BindView(R.id.environment_tv)
    TextView mEnvironmentTv;

    @BindView(R.id.user_tv)
    TextView mUserTv;

    /**
     * Zero, so postDelayed only defers the launch to a later pass of the looper, after the drawer
     * close call has returned.
     */
    private static final int callingActivityDelay = 0;
    private MenuAdapter mAdapter;
    /**
     * Passes the tapped row position to the presenter, which resolves it against its own menu
     * list.
     */
    private MenuAdapter.OnItemActionListener mActionListener = new MenuAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(int position) {
            mPresenter.onMenuItemClicked(position);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void closeDrawer() {
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disableDrawer() {
        ((BaseDrawerActivity) getActivity()).disableDrawer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideCustomLoading() {
        mLoader.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void highlightEnvironmentSelector() {
        mEnvironmentTitleTv.setTextColor(OttImclUiUtility.getColor(mContext, R.color.colorAccent));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void highlightUserName() {
        mUserTv.setTextColor(OttImclUiUtility.getColor(mContext, R.color.colorAccent));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToAllMatches(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        // The no-argument Handler is bound to the looper of the calling thread, so the Runnable
        // runs on that same thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchAllMatches(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToChannel(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchChannel(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * Finishes any host except HomeActivity and HomeTabletActivity; it is called after the launch,
     * inside the posted Runnable.
     */
    private void checkAndFinishActivity() {
        // Chiudo l'activity corrente se non è la home
        if (!(getActivity() instanceof HomeActivity)
                && !(getActivity() instanceof HomeTabletActivity)) {
            getActivity().finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToEnvironmentSelector(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchEnvironmentSelector(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToHelp(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchHelp(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToHome(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchHome(MenuFragment.this, newItem);

                // Non chiudo nessun'altra activity
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToLogin() {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        // Login, like the account screen below, skips checkAndFinishActivity, so the host activity
        // stays open underneath.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchLogin(MenuFragment.this, false);
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToSettings(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchSettings(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToUser(final Item item) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        // Passes the item as given; the drawer closes first, as in the other navigation methods.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchAccount(MenuFragment.this, item);
            }
        }, callingActivityDelay);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void navigateToVideoList(final Item newItem) {
        // Drawer
        ((BaseDrawerActivity) getActivity()).mDrawerHelper.closeLeftDrawerFrame();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lancio l'activity
                Navigator.launchVideoList(MenuFragment.this, newItem);

                // Chiudo eventuale activity
                checkAndFinishActivity();
            }
        }, callingActivityDelay);
    }

    /**
     * The Item goes into the fragment arguments under "item", which are kept across fragment
     * recreation; onCreate reads it back.
     */
    public static MenuFragment newInstance(Item item) {
        MenuFragment myFragment = new MenuFragment();

        Bundle args = new Bundle();
        args.putSerializable("item", item);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then injection sets mPresenter, which the adapter listener
        // and init below rely on.
        super.onCreate(savedInstanceState);

        // Injection
        getMvpFragmentComponent(savedInstanceState).inject(this);

        // Creo l'Adapter
        mAdapter = new MenuAdapter(mActionListener);

        // Inizializzo
        mPresenter.init((Item) getArguments().getSerializable("item"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Fills the @BindView fields and attaches the @OnClick handlers of this class to views
        // inside the inflated layout.
        mUnbinder = ButterKnife.bind(this, view);

        // Ho una recyclerview con dimensioni non variabili: setHasFixedSize è true
        mRv.setHasFixedSize(true);

        // Recyleview
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Vertical, non-reversed list fed by the adapter created in onCreate.
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);

        return view;
    }

    @OnClick(R.id.environment_selector)
    void onEnvironmentSelectorClick() {
        mPresenter.onEnvironmentSelectorBtnClick();
    }

    @OnClick(R.id.logo_adidas)
    void onLogoAdidasClick() {
        mPresenter.onAdidasClick();
    }

    @OnClick(R.id.logo_jeep)
    void onLogoJeepClick() {
        mPresenter.onJeepClick();
    }

    @Override
    public void onResume() {
        // checkUser runs on every resume, not only the first, so the user label is refreshed after
        // returning from other screens.
        super.onResume();

        // Check login
        mPresenter.checkUser();
    }

    @OnClick(R.id.user_tv)
    void onUserClick() {
        mPresenter.onUserBtnClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadMenu is called after onCreateView has bound the views, so the list and labels the
        // presenter updates already exist.
        super.onViewCreated(view, savedInstanceState);

        // Carico il menu
        mPresenter.loadMenu();
    }

    @Override
    public void openBrowserLink(String url) {
        OttImclUtility.openUrl(mContext, url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showCustomLoading() {
        // Visible e progressBarCustom attiva
        mLoader.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showEnvironment(String currentEnv) {
        mEnvironmentTv.setText(currentEnv);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showList(List<Item> items) {
        // The adapter keeps this list object and redraws all rows.
        mAdapter.setData(items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNoUserLoggedUi() {
        mUserTv.setText(mContext.getString(R.string.lbl_login));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showUser(String name) {
        mUserTv.setText(name);
    }
}
