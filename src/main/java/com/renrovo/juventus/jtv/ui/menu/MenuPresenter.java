/*
 * Drives the navigation menu. loadMenu waits for the config and the environment type, resolves the
 * startup endpoint URL and fetches the menu. It then caches the list and marks the entry whose
 * title matches the selected item. init should run before loadMenu, because once the list is
 * cached it is not reloaded and highlights are not recomputed. The request in progress is kept so
 * that it can be resubscribed on resume, and the cached data is replayed after a configuration
 * change. Clicks are routed by each item's first link rel, while the user and sponsor actions
 * first query the login state or the config.
 */
package com.renrovo.juventus.jtv.ui.menu;

import android.util.Log;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.auth.LoginContent;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MenuPresenter extends BasePresenter<MenuMvpView> {

    /**
     * Holds the selected item. It is set by init or defaulted to the homepage entry, then compared
     * by id on clicks and by title when highlighting.
     */
    private Item mItem;
    /**
     * Stays null until the first menu emission, and loadMenu only starts a request while it is
     * null.
     */
    private List<Item> mMenuItemList_cached;
    private String mEnvironmentType_cached = StringUtils.EMPTY;
    private LoginContent mLoginContent_cached;

    /**
     * Is true when no menu entry's title matches mItem, and the subscriber then disables the
     * drawer.
     */
    private boolean mDisableDrawer;
    /**
     * Is non-null only while a request is pending; onComplete and onError set it back to null.
     */
    private Observable<List<Item>> mMenuRequest;
    private final ConfigRepository mConfigRepository;
    private final AppRepository mAppRepository;
    private final UserRepository mUserRepository;

    public MenuPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, UserRepository userRepository) {
        super(schedulerProvider);
        mConfigRepository = configRepository;
        mAppRepository = appRepository;
        mUserRepository = userRepository;
    }

    private DisposableObserver<List<Item>> getMenuSubscriber() {
        return new DisposableObserver<List<Item>>() {
            @Override
            public void onComplete() {
                mMenuRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mMenuRequest = null;
                getMvpView().showError(e);
            }

            @Override
            public void onNext(List<Item> items) {
                // Shows the cached list rather than the items argument; doOnNext has just set the
                // cache from this same emission.
                getMvpView().showList(mMenuItemList_cached);
                getMvpView().showEnvironment(mEnvironmentType_cached);
                // The ids "-9999" and "-9998" are the ones onUserBtnClick and
                // onEnvironmentSelectorBtnClick put on their placeholder items. These checks come
                // before mDisableDrawer, so for those items the highlight is shown and the drawer
                // is not disabled.
                if (mItem != null && mItem.id.equalsIgnoreCase("-9999")) {
                    getMvpView().highlightUserName();

                } else if (mItem != null && mItem.id.equalsIgnoreCase("-9998")) {
                    getMvpView().highlightEnvironmentSelector();

                } else if (mDisableDrawer) {
                    getMvpView().disableDrawer();
                }
            }
        };
    }

    private void startMenuRequest() {
        if (mMenuRequest == null) {
            mMenuRequest = Observable
                    .combineLatest(mConfigRepository.getConfig(), mConfigRepository.getEnvironmentType(), (config, environmentType) -> {
                        mEnvironmentType_cached = environmentType;
                        return config;
                    })
                    .flatMap(config -> Observable.just(mConfigRepository.getUrlForEndPointByType("startup")))
                    .flatMap(url -> mAppRepository.getMenu(url))
                    .compose(handleBackgroundRequest())
                    .doOnNext(items -> {
                        mMenuItemList_cached = items;

                        // Without a selected item, default to the homepage entry
                        if (mItem == null) {
                            for (Item menuItem : mMenuItemList_cached) {
                                // Reads links.get(0), so every item needs at least one link or
                                // this lookup throws.
                                if (menuItem.links.get(0).rel.equals("d3:actions:homepage")) {
                                    mItem = menuItem;
                                    break;
                                }
                            }
                        }

                        // For example, with mItem titled "Videos" and a list of Home and Videos,
                        // only Videos is highlighted and the drawer stays enabled. If mItem's
                        // title is empty, every highlight is cleared and mDisableDrawer stays
                        // true.
                        mDisableDrawer = true;
                        for (Item menuItem : mMenuItemList_cached) {
                            if (mItem != null && !StringUtils.isEmpty(mItem.title) && mItem.title.equalsIgnoreCase(menuItem.title)) {
                                menuItem.highlight = true;
                                mDisableDrawer = false;
                            } else {
                                menuItem.highlight = false;
                            }
                        }
                    });
            addSubscription(mMenuRequest.subscribeWith(getMenuSubscriber()));
        }
    }

    public void checkUser() {
        // Logged in means the login content is non-null and has a non-empty session token. The
        // content is cached in flatMap so that the subscriber can read the name.
        mUserRepository.getLogin()
                .flatMap(loginContent -> {
                    mLoginContent_cached = loginContent;
                    return Observable.just(loginContent != null && !StringUtils.isEmpty(loginContent.sessionToken));
                })
                .subscribe(isLogged -> {
                    if (isLogged) {
                        getMvpView().showUser(mLoginContent_cached.name);
                    } else {
                        getMvpView().showNoUserLoggedUi();
                    }
                });
    }

    @Override
    protected boolean hideCustomLoading() {
        getMvpView().hideCustomLoading();
        return true;
    }

    /**
     * Call this before loadMenu; once the list is cached, a later init changes only the click
     * comparison.
     */
    public void init(Item item) {
        mItem = item;
    }

    public void loadMenu() {
        if (mMenuItemList_cached == null) {
            startMenuRequest();
        }
    }

    public void onAdidasClick() {
        // Waits for the config before reading the sponsor URL. An empty URL or a detached view is
        // ignored, and errors are only logged.
        mConfigRepository.getConfig()
                .flatMap(config -> Observable.just(mConfigRepository.getCustomParameterValueByTypeAndKey("d3:juventustv:external:sponsor:adidas")))
                .subscribe(url -> {
                    if (!StringUtils.isEmpty(url) && getMvpView() != null) {
                        getMvpView().openBrowserLink(url);
                    }
                }, throwable -> Log.e(TAG, "Could not load the sponsor link", throwable));
    }

    public void onEnvironmentSelectorBtnClick() {
        // Creates a placeholder item that carries the id the menu subscriber checks before it
        // highlights the environment selector.
        Item item = new Item();
        item.id = "-9998";
        item.highlight = true;
        getMvpView().navigateToEnvironmentSelector(item);
    }

    public void onJeepClick() {
        mConfigRepository.getConfig()
                .flatMap(config -> Observable.just(mConfigRepository.getCustomParameterValueByTypeAndKey("d3:juventustv:external:sponsor:jeep")))
                .subscribe(url -> {
                    if (!StringUtils.isEmpty(url) && getMvpView() != null) {
                        getMvpView().openBrowserLink(url);
                    }
                }, throwable -> Log.e(TAG, "Could not load the sponsor link", throwable));
    }

    public void onMenuItemClicked(int position) {
        // position indexes the cached list and mItem must be set, so this may run only after a
        // load that found or received an item.
        Item item = mMenuItemList_cached.get(position);

        // Clicking the current item only closes the drawer, and a rel matching none of the
        // branches does nothing.
        if (mItem.id.equals(item.id)) {
            getMvpView().closeDrawer();

        } else if (item.links.get(0).rel.equals("d3:actions:homepage")) {
            getMvpView().navigateToHome(item);

        } else if (item.links.get(0).rel.equals("d3:actions:channels:list")) {
            getMvpView().navigateToChannel(item);

        } else if (item.links.get(0).rel.equals("d3:actions:video:list")) {
            getMvpView().navigateToVideoList(item);

        } else if (item.links.get(0).rel.equals("d3:actions:match:list")) {
            getMvpView().navigateToAllMatches(item);

        } else if (item.links.get(0).rel.equals("d3:actions:settings:list")) {
            getMvpView().navigateToSettings(item);

        } else if (item.links.get(0).rel.equals("d3:actions:help:list")) {
            getMvpView().navigateToHelp(item);
        }
    }

    public void onUserBtnClick() {
        mUserRepository.isUserLogged()
                .subscribe(isLogged -> {
                    if (isLogged) {
                        // A logged-in user gets a placeholder item whose id makes the reloaded
                        // menu highlight the user name.
                        Item item = new Item();
                        item.id = "-9999";
                        item.highlight = true;
                        getMvpView().navigateToUser(item);
                    } else {
                        getMvpView().navigateToLogin();
                    }
                });
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // Each value is replayed only if it has already arrived, so a recreated view shows nothing
        // before the first load.
        if (mMenuItemList_cached != null) {
            getMvpView().showList(mMenuItemList_cached);
        }

        if (!StringUtils.isEmpty(mEnvironmentType_cached)) {
            getMvpView().showEnvironment(mEnvironmentType_cached);
        }
    }

    @Override
    protected boolean showCustomLoading() {
        getMvpView().showCustomLoading();
        return true;
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // mMenuRequest holds the Observable, not its result, so subscribing again here restarts
        // the chain for a request that never finished.
        if (mMenuRequest != null) {
            addSubscription(mMenuRequest.subscribeWith(getMenuSubscriber()));
        }
    }
}
