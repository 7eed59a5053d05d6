/*
 * Loads the match list for one URL and turns the response's content section into a flat list of
 * header rows and match items for the view. init stores the URL, loadData starts a request through
 * the matches repository unless a response is cached, and the subscriber caches each response and
 * calls buildSections. mMatchesRequest stays non-null while a request is in flight, which blocks
 * duplicate requests and lets subscribeRequestsOnResume reattach to it. The cached response lets
 * restoreDataOnConfigurationChange rebuild the list without a new request.
 */
package com.renrovo.juventus.jtv.ui.allmatches.matchpage;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Section;
import com.renrovo.juventus.jtv.data.repository.AllMatchesRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MatchPagePresenter extends BaseItemPresenter<MatchPageMvpView> {

    private static final String TAG = MatchPagePresenter.class.getSimpleName();

    private final AllMatchesRepository mAllMatchesRepository;
    private Observable<ApiResponse> mMatchesRequest;
    private ApiResponse mMatchesList_cached;
    private String mUrlToLoad;

    public MatchPagePresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository,
                              UserRepository userRepository, AllMatchesRepository allMatchesRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mAllMatchesRepository = allMatchesRepository;
    }


    /**
     * Uses mUrlToLoad, so init must run before the first load.
     */
    private Observable<ApiResponse> buildObservable() {
        return mAllMatchesRepository.getAllMatches(mUrlToLoad);
    }

    private DisposableObserver<ApiResponse> getMatchesSubscriber() {
        return new DisposableObserver<ApiResponse>() {
            @Override
            public void onComplete() {mMatchesRequest = null;}

            @Override
            public void onError(Throwable e) {
                mMatchesRequest = null;
                getMvpView().showError(e);
            }

            @Override
            public void onNext(ApiResponse response) {
                mMatchesList_cached = response;
                buildSections();
            }
        };
    }

    private void startMatchRequest() {
        // A request already in flight is reused, so a refresh during loading does not start a
        // second one.
        if (mMatchesRequest == null) {
            mMatchesRequest = buildObservable().compose(handleBackgroundRequest());
            addSubscription(mMatchesRequest.subscribeWith(getMatchesSubscriber()));
        }
    }


    public void buildSections() {

        Section sectionToBeUse = null;
        //look for the content section
        for (Section section: mMatchesList_cached.sections) {
            // Only the first section of type "d3:sections:content" is used, and other sections are
            // ignored.
            if (section.type.equals("d3:sections:content")) {
                sectionToBeUse = section;
                break;
            }
        }

        if (sectionToBeUse != null && sectionToBeUse.items != null && sectionToBeUse.items.size() != 0) {

            int index;

            List<Item> list = new ArrayList<>();
            int sectionFirstPosition = 0;
            String currentCategoryId = null;
            for (index = 0; index < sectionToBeUse.items.size(); index++) {

                //check category for each item
                Item item = sectionToBeUse.items.get(index);
                // Example: items with category ids A, A, B produce [header A, A1, A2, header B,
                // B1]. The first three entries get sectionFirstPosition 0 and the last two get 3,
                // which is each section's header index, taken as the list size before the header
                // is added.
                if (item.category != null && !StringUtils.isEmpty(item.category.id)) {

                    //create a header when the category changes

                    if (item.category.id.equals(currentCategoryId)) {
                        item.isHeader = false;
                        item.sectionFirstPosition = sectionFirstPosition;
                        list.add(item);
                    }
                    else {
                        sectionFirstPosition = list.size();
                        currentCategoryId = item.category.id;

                        Item headerViewModel = new Item();
                        headerViewModel.isHeader = true;
                        headerViewModel.sectionFirstPosition = sectionFirstPosition;
                        headerViewModel.title = item.category.description;

                        list.add(headerViewModel);

                        item.isHeader = false;
                        item.sectionFirstPosition = sectionFirstPosition;
                        list.add(item);
                    }
                }
                else {
                    // One item without a category id throws away the headers built so far and
                    // shows the section's items unchanged.
                    list = new ArrayList<>();
                    list.addAll(sectionToBeUse.items);
                    break;
                }
            }

            getMvpView().showList(list);

        }
        else {
            // A missing content section, or one with no items, shows the empty state instead of an
            // empty list.
            getMvpView().showNoDataFound();
        }
    }


    @Override
    protected void subscribeRequestsOnResume() {
        // Attaches a new subscriber to a request that is still in flight. Once that request has
        // completed or failed, nothing happens.
        if (mMatchesRequest != null) {
            addSubscription(mMatchesRequest.subscribeWith(getMatchesSubscriber()));
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        if (mMatchesList_cached != null ) {
            buildSections();
        }
    }

    public void init(String urlToLoad) {
        mUrlToLoad = urlToLoad;
    }

    public void loadData(boolean refresh) {

        if (mMatchesList_cached == null || refresh) {
            startMatchRequest();

        }
    }

    @Override
    public boolean showCustomLoading() {
        return true;
    }

    @Override
    public boolean hideCustomLoading() {
        return true;
    }
}
