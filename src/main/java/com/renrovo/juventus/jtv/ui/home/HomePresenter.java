/*
 * Loads the home page and turns it into view calls. A chain of requests fetches the config,
 * resolves the "startup" endpoint, fetches the menu, takes the first link of its
 * "d3:actions:homepage" item and fetches the home response, then combines that with the view
 * height and the login state. Each combined emission caches the three values in fields and
 * triggers buildSections, which picks the top editorial and content sections and pushes them to
 * the view. loadHome starts a request only when none is pending; the pending observable is kept so
 * subscribeRequestsOnResume can resubscribe to it. init must set the tablet flag first, since the
 * flag changes the banner height and how rows are split.
 */
package com.renrovo.juventus.jtv.ui.home;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.HomeRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;
import com.renrovo.juventus.jtv.utils.Utils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BaseItemPresenter<HomeMvpView> {

    private final HomeRepository mHomeRepository;
    private final AppRepository mAppRepository;
    private final ConfigRepository mConfigRepository;

    /**
     * Pending home request. It is non-null from loadHome until the observer sees completion or an
     * error, and both loadHome and subscribeRequestsOnResume check it.
     */
    private Observable<Integer> mHomeRequest;
    /**
     * Last home response from the combined stream; buildSections reports no data while this is
     * null.
     */
    private ApiResponse mHome_cached;
    /**
     * Login state as of the last load. loadHome compares it with the current state to decide
     * whether to reload, and null means nothing has been loaded yet.
     */
    private Boolean mIsUserLogged;
    /**
     * Height emitted by the app repository. It is used as the top editorial height and is scaled
     * down on tablets.
     */
    private Integer mViewHeight;
    private boolean mIsTablet;

    public HomePresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, UserRepository userRepository, HomeRepository homeRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mConfigRepository = configRepository;
        mAppRepository = appRepository;
        mHomeRepository = homeRepository;
    }

    // region Request & subscription's builders
    private Observable<Integer> buildObservable() {
        // Each step needs the result of the one before, so the chain runs strictly in order: the
        // config must load before the startup URL can be looked up, and the menu must arrive
        // before the homepage link can be read from it. Only the first link of the homepage item
        // is used.
        Observable<ApiResponse> homeObs =
                // Get config
                mConfigRepository.getConfig()
                        // Get first layer endpoint url
                        .flatMap(result -> Observable.just(mConfigRepository.getUrlForEndPointByType("startup")))
                        // Get d3 menu
                        .flatMap(s -> mAppRepository.getMenu(s))
                        // Get home page link
                        .flatMap(m -> Observable.just(Utils.getItemByRel(m, "d3:actions:homepage").links.get(0).href))
                        // Get home
                        .flatMap(s -> mHomeRepository.getHome(s));

        Observable<Integer> viewHeightObs = mAppRepository.getViewHeight();
        Observable<Boolean> userLoggedObs = mUserRepository.isUserLogged();

        // combineLatest waits until all three sources have emitted once, then emits again whenever
        // any of them emits, for example on a later height or login change. The fields are written
        // here as a side effect; the returned height is only a signal, and onNext rebuilds from
        // the fields.
        return Observable.combineLatest(homeObs, viewHeightObs, userLoggedObs, (h, v, isL) -> {
            mHome_cached = h;
            mViewHeight = v;
            mIsUserLogged = isL;
            return mViewHeight;
        });
    }

    /**
     * A fresh observer is made for each subscription, since a DisposableObserver is meant for
     * single use.
     */
    private DisposableObserver<Integer> getHomeSubscriber() {
        return new DisposableObserver<Integer>() {
            @Override
            public void onComplete() {
                // Clearing the request lets the next loadHome start a new one and keeps onResume
                // from resubscribing to a finished stream.
                mHomeRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mHomeRequest = null;
                getMvpView().showNoDataFound();
            }

            @Override
            public void onNext(Integer integer) {
                buildSections();
            }
        };
    }
    // endregion

    // region Subscription's handlers
    private void buildSections() {
        Section topEditorial = null;
        Section content = null;

        if (mHome_cached == null) {
            getMvpView().showNoDataFound();
            return;
        }

        // If several sections share a type, the last one wins.
        for (Section s : mHome_cached.sections) {
            if (s.type.equals("d3:sections:top_editorial")) {
                topEditorial = s;
            }
            if (s.type.equals("d3:sections:content")) {
                content = s;
            }
        }

        // Creates Top editorial
        int viewH = mViewHeight;
        // On tablets the banner takes 61.4% of the view height; a 1000 px view gives about 614 px,
        // and the cast truncates any fraction.
        if (mIsTablet) {
            int h = mViewHeight;
            viewH = (int) (h * 0.614);
        }

        // Creates top editorial section only if its layout type is relative to top editorial
        if (topEditorial != null && topEditorial.items != null) {
            // The banner is shown only if at least one item has the category type
            // d3:layout:home:top_editorial, compared case-insensitively; items without a category
            // are skipped. Otherwise the view removes it.
            boolean hasHomeTopEditorial = false;
            for (Item item : topEditorial.items) {
                if (item.category == null) {
                    continue;
                }
                String layoutType = item.category.type;
                if (layoutType != null && layoutType.equalsIgnoreCase("d3:layout:home:top_editorial")) {
                    hasHomeTopEditorial = true;
                    break;
                }
            }
            if (hasHomeTopEditorial) {
                getMvpView().showTopEditorial(topEditorial, viewH, mIsUserLogged);
            } else {
                getMvpView().removeTopEditoria();
            }
        } else {
            getMvpView().removeTopEditoria();
        }

        // Creates content
        if (content != null) {
            // Groups consecutive items by category id. Each run of equal ids becomes one list for
            // splitItemsIfNeeded, so equal ids that are not adjacent form separate rows: ids A, A,
            // B, A give [A, A], [B], [A].
            String categoryId = null;
            List<Item> section = new ArrayList<>();
            for (int i = 0; i < content.items.size(); i++) {
                // set first category
                if (categoryId == null) {
                    categoryId = content.items.get(i).category.id;
                }

                if (categoryId.equals(content.items.get(i).category.id)) {
                    section.add(content.items.get(i));

                    // The last item must close the current run, because no following item with a
                    // different id will trigger the flush.
                    if (i == content.items.size() - 1) {
                        // create section
                        splitItemsIfNeeded(section);
                    }
                } else {
                    // create section
                    splitItemsIfNeeded(section);

                    // reset categoryId
                    categoryId = content.items.get(i).category.id;

                    // instantiate new section
                    section = new ArrayList<>();
                    section.add(content.items.get(i));

                    // A run that starts on the last item is flushed here for the same reason.
                    if (i == content.items.size() - 1) {
                        // create section
                        splitItemsIfNeeded(section);
                    }
                }
            }
        }

        // No data is reported only when both sections are missing. A present but empty content
        // section adds nothing, yet still counts as data.
        if (topEditorial == null && content == null) {
            getMvpView().showNoDataFound();
        }
    }

    private void splitItemsIfNeeded(List<Item> section) {
        // Splitting applies only on tablets, to runs with more than three items whose first item
        // has type d3:layout:home:list:cell:type4. The first item's type stands for the whole run.
        if (mIsTablet && section.get(0).category.type.equals("d3:layout:home:list:cell:type4") && section.size() > 3) {
            // Tablet flux needs to be splitted into two rows
            boolean sizeIsEven = section.size() % 2 == 0;
            // The first half is rounded up so it takes the extra item. With 5 items halfSize is 3:
            // items 0 and 3, and items 1 and 4, are paired, and item 2 has no second-row item.
            // With 4 items halfSize is 2, pairing 0 with 2 and 1 with 3.
            int halfSize = section.size() / 2;
            if (!sizeIsEven) {
                halfSize++;
            }
            List<Item> correctSection = new ArrayList<>();
            for (int i = 0; i < halfSize; i++) {
                int index = i + halfSize;
                if (index < section.size()) {
                    // The second-row item is stored on the first-row item, so the view receives
                    // only the first half, each item carrying its partner.
                    section.get(i).secondRowItem = section.get(index);
                }
                correctSection.add(section.get(i));
            }

            getMvpView().addContent(correctSection);
        } else {
            // No split needed
            List<Item> correctSection = new ArrayList<>();
            correctSection.addAll(section);
            getMvpView().addContent(correctSection);
        }
    }
    // endregion

    // region Public methods

    public void init(boolean isTablet) {
        // Must be called before sections are built, since buildSections and splitItemsIfNeeded
        // read this flag.
        mIsTablet = isTablet;
    }

    /**
     * This method check if welcome screen needs to be shown. If not, retrieve data and start
     * loading of home.
     *
     * @param forceReload if true data are reloaded
     */
    public void loadHome(boolean forceReload) {
        // When the welcome screen is due, the home is not loaded at all.
        if (mConfigRepository.needToShowWelcome()) {
            getMvpView().navigateToWelcome();
        } else {
            // The login state is read on each call. A load starts on the first call, when the
            // state differs from the last one, or when a reload is forced.
            mUserRepository.isUserLogged().subscribe(isUserLogged -> {
                if (mIsUserLogged == null || mIsUserLogged != isUserLogged || forceReload) {
                    // The state is stored before the request starts, so a second call with the
                    // same state does nothing even while the request is still running.
                    mIsUserLogged = isUserLogged;

                    // At most one home request runs at a time; a call made while one is pending
                    // only updates the login state.
                    if (mHomeRequest == null) {
                        mHomeRequest = buildObservable()
                                .compose(handleBackgroundRequest());

                        // subscribe
                        addSubscription(mHomeRequest.subscribeWith(getHomeSubscriber()));
                    }
                }
            });
        }
    }
    // endregion

    // region Lifecycle and configuration changes
    @Override
    protected void restoreDataOnConfigurationChange() {
        // Rebuilds the view from the cached fields without making a new request.
        buildSections();
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // Attaches a new observer to a request that has not yet completed or failed.
        if (mHomeRequest != null) {
            addSubscription(mHomeRequest.subscribeWith(getHomeSubscriber()));
        }
    }
    // endregion
}
