/*
 * Loads the all-matches page data and turns it into view calls. loadData runs one request at a
 * time, either straight from a given link or by going through config, the startup menu and the
 * match-list navigation entry to find that link. Each response is cached and passed to
 * buildLayout, which picks out the navigation, season-filter and content sections and tells the
 * view which title, season and pager pages to show. The cached response lets the layout be rebuilt
 * after a configuration change, and the pending request is kept so it can be subscribed to again
 * on resume. A season pick goes through changeSeason, which loads the first link of the chosen
 * season.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.data.models.config.Config;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;
import com.renrovo.juventus.jtv.utils.Utils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AllMatchesPresenter extends BaseItemPresenter<AllMatchesMvpView> {

    private static final String TAG = "AllMatchesPresenter";

    private final AllMatchesRepository mAllMatchesRepository;
    private final AppRepository mAppRepository;
    private final ConfigRepository mConfigRepository;

    /**
     * Non-null only while a request is in flight; it stops loadData from starting parallel loads
     * and is what subscribeRequestsOnResume subscribes to again.
     */
    private Observable<ApiResponse> mAllMatchesRequest;
    /**
     * Last response received; restoreDataOnConfigurationChange rebuilds the layout from it.
     */
    private ApiResponse mAllMatchesList_cached;
    /**
     * Season items from the latest filter section; onSeasonClick and changeSeason index into this
     * list.
     */
    private List<Item> mFilter_cached;
    private Item mItem;

    /**
     * Index into mFilter_cached of the season shown; it stays 0 until a response or a user pick
     * changes it.
     */
    private int mSeasonSelected = 0;


    public AllMatchesPresenter(SchedulerProvider schedulerProvider,
                               ConfigRepository configRepository,
                               AppRepository appRepository,
                               UserRepository userRepository,
                               AllMatchesRepository allMatchesRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mConfigRepository = configRepository;
        mAppRepository = appRepository;
        mAllMatchesRepository = allMatchesRepository;
    }

    public void init(Item item) {
        this.mItem = item;
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // if I've already retrieved data, restore them
        if (mAllMatchesList_cached != null) {
            buildLayout();
        }
    }

    public void loadData(String href) {
        // Ignored while a request is pending, so a season change made during that time starts no
        // new load.
        if (mAllMatchesRequest == null) {
            mAllMatchesRequest = buildObservable(href)
                    .compose(handleBackgroundRequest());
            addSubscription(mAllMatchesRequest.subscribeWith(getAllMatchesSubscriber()));
        }
    }

    private Observable<ApiResponse> buildObservable(String href) {
        // without a href, the matches link is resolved from the startup menu
        if (StringUtils.isEmpty(href)) {
            // The Config value itself is not used; the config fetch only has to finish before the
            // startup URL is read.
            return mConfigRepository.getConfig().flatMap((Config config) -> {
                String startupUrl = mConfigRepository.getUrlForEndPointByType("startup");
                return Observable.just(startupUrl);
            }).flatMap(startupUrl -> {
                return mAppRepository.getMenu(startupUrl);
            }).flatMap(rootItemList -> {
                // The first link of the menu item with this rel becomes the all-matches address.
                Item matchesNav = Utils.getItemByRel(rootItemList, "d3:actions:match:list");
                return Observable.just(matchesNav.links.get(0).href);
            }).flatMap(allCompetitionsLink -> {
                return mAllMatchesRepository.getAllMatches(allCompetitionsLink);
            });

        } else {
            return mAllMatchesRepository.getAllMatches(href);
        }
    }


    @Override
    protected void subscribeRequestsOnResume() {
        if (mAllMatchesRequest != null) {
            addSubscription(mAllMatchesRequest.subscribeWith(getAllMatchesSubscriber()));
        }
    }

    private DisposableObserver<ApiResponse> getAllMatchesSubscriber() {
        return new DisposableObserver<ApiResponse>() {
            @Override
            public void onComplete() {
                // Clearing the request lets the next loadData start a new one and stops resume
                // from subscribing again.
                mAllMatchesRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                // Cleared the same way as on completion, so a later loadData can retry.
                mAllMatchesRequest = null;
                getMvpView().showNoDataFound();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                mAllMatchesList_cached = apiResponse;
                buildLayout();
            }
        };
    }

    private void buildLayout() {

        List<Item> navigationItems = new ArrayList<>();
        List<Item> seasonItems = new ArrayList<>();
        String title = "";

        // When a section type appears more than once, the last one wins; with no response or no
        // sections, both lists stay empty and only the title is sent.
        if (mAllMatchesList_cached != null && mAllMatchesList_cached.sections != null) {

            for (Section section : mAllMatchesList_cached.sections) {

                if (section.type.equalsIgnoreCase("d3:sections:navigation")) {
                    navigationItems = section.items;
                } else if (section.type.equalsIgnoreCase("d3:sections:filter")) {
                    seasonItems = section.items;
                } else if (section.type.equalsIgnoreCase("d3:sections:content")) {
                    title = section.title;
                }
            }
        }

        getMvpView().showTitle(title);

        if (seasonItems != null && seasonItems.size() > 0) {
            mFilter_cached = seasonItems;
            boolean isFind = false;
            int index = 0;

            // Picks the first season tagged isCurrent. For example, tags on seasons [none,
            // isCurrent, isCurrent] give index 1. With no tag, mSeasonSelected keeps its previous
            // value.
            for (Item seasonItem : mFilter_cached) {
                if (seasonItem.tags != null) {
                    for (String key : seasonItem.tags) {
                        if (key.equalsIgnoreCase("d3:states:isCurrent")) {
                            mSeasonSelected = index;
                            isFind = true;
                            break;
                        }
                    }
                }
                if (isFind) break;
                index++;
            }

            getMvpView().loadSeasonToolbar(mFilter_cached.get(mSeasonSelected).title);
        }

        if (navigationItems != null && navigationItems.size() > 0) {
            getMvpView().loadPager(navigationItems);
        }
    }

    public void onSeasonClick() {
        getMvpView().loadSeason(mFilter_cached, mSeasonSelected);
    }

    /**
     * seasonPosition indexes mFilter_cached; the pick is stored before the load, but buildLayout
     * moves it to the isCurrent season if the new response tags one.
     */
    public void changeSeason(int seasonPosition) {
        mSeasonSelected = seasonPosition;
        loadData(mFilter_cached.get(mSeasonSelected).links.get(0).href);
    }
}
