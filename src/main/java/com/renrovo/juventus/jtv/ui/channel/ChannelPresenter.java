/*
 * Loads one channel's contents for a ChannelMvpView and keeps the result across view reattachment.
 * init stores the Item, and that Item's first link href is the address requested. loadChannel and
 * subscribeRequestsOnResume start a request only when none is in flight. The observer passes each
 * response through createSections, which rewrites the first section into header rows followed by
 * their items, and then shows either the list or no-data. restoreDataOnConfigurationChange
 * re-shows the cache without a network call.
 */
package com.renrovo.juventus.jtv.ui.channel;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ChannelRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChannelPresenter extends BaseItemPresenter<ChannelMvpView> {
    private static final String TAG = "ChannelPresenter";
    private final AppRepository mAppRepository;
    private final ChannelRepository mChannelRepository;

    /**
     * The last response after createSections has run on it; it stays null until the first onNext,
     * and that null value is what makes loadChannel and subscribeRequestsOnResume fetch.
     */
    private ApiResponse mChannel_cached;
    /**
     * Non-null while a request runs and cleared on complete or error, so a second call meanwhile
     * starts no duplicate request.
     */
    private Observable<ApiResponse> mChannelRequest;
    private Item mItem;

    public ChannelPresenter (
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            ChannelRepository channelRepository,
            UserRepository userRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mAppRepository = appRepository;
        mChannelRepository = channelRepository;
    }

    /**
     * Inserts a header Item before each run of consecutive items that share a category id; every
     * item in a run, its header included, gets sectionFirstPosition set to the header's index.
     * Example with categories A, A, B: header A goes to 0, the two A items to 1 and 2 with value
     * 0, header B to 3 and the B item to 4 with value 3, giving five entries.
     */
    private void createSections(ApiResponse response) {
        int firstElementPosition = 0;
        String categoryId = null;
        List<Item> items = new ArrayList<>();
        // When this returns early, the response is cached without any header rows.
        if (hasNoFirstSectionItems(response)) {
            mChannel_cached = response;
            return;
        }
        for (int i = 0; i < response.sections.get(0).items.size(); i++) {
            Item item = response.sections.get(0).items.get(i);
            // An item with no category, or an empty category id, ends the grouping: the list
            // becomes a plain copy of the original items with no headers. Items visited before it
            // keep the isHeader and sectionFirstPosition values already written to them.
            if (item.category != null && !StringUtils.isEmpty(item.category.id)) {//sections
                // Each item is compared only with the previous category, so categories A, B, A
                // produce three headers and A appears twice.
                if (item.category.id.equals(categoryId)) {
                    item.isHeader = false;
                    item.sectionFirstPosition = firstElementPosition;
                    items.add(item);
                } else {
                    // The new header's index is the current list size. In the A, A, B example this
                    // is 3 when B is first seen.
                    firstElementPosition = items.size();
                    categoryId = item.category.id;
                    Item category = new Item();
                    category.isHeader = true;
                    category.sectionFirstPosition = firstElementPosition;
                    category.title = item.category.description;
                    items.add(category);
                    item.isHeader = false;
                    item.sectionFirstPosition = firstElementPosition;
                    items.add(item);
                }
            } else {//no sections
                items = new ArrayList<>();
                items.addAll(response.sections.get(0).items);
                break;
            }
        }

        mChannel_cached = response;
        // mChannel_cached is the response object itself, so its first section's item list is
        // replaced in place.
        mChannel_cached.sections.get(0).items = items;
    }

    private DisposableObserver<ApiResponse> getVideoListSubscriber() {
        return new DisposableObserver<ApiResponse>() {
            @Override
            public void onComplete() {
                mChannelRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mChannelRequest = null;
                // The view shows no-data, but any earlier mChannel_cached stays and can still be
                // restored later.
                getMvpView().showNoDataFound();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                createSections(apiResponse);
                // Empty results cache the response, so restoreDataOnConfigurationChange can later
                // show no-data without fetching.
                if (mChannel_cached == null || hasNoFirstSectionItems(mChannel_cached) ||
                        mChannel_cached.sections.get(0).items.size() <= 0) {
                    getMvpView().showNoDataFound();
                } else {
                    getMvpView().showList(mChannel_cached);
                }
            }
        };
    }

    private void startVideoListRequest() {
        // Skips the call while a request is running, so a forced refresh made during a load does
        // not start a second one.
        if (mChannelRequest == null) {
            // Needs init to have run first with an Item that has at least one link.
            mChannelRequest = mChannelRepository.getChannel(mItem.links.get(0).href)
                    .compose(handleBackgroundRequest());
            addSubscription(mChannelRequest.subscribeWith(getVideoListSubscriber()));
        }
    }

    public void init(Item item) {
        mItem = item;
    }

    public void loadChannel(boolean completeRefresh) {
        // completeRefresh bypasses the cache check but not the in-flight check inside
        // startVideoListRequest.
        if (mChannel_cached == null || completeRefresh) {
            startVideoListRequest();
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // With no cache yet, nothing is shown here, and loading is left to loadChannel or
        // subscribeRequestsOnResume.
        if (mChannel_cached != null) {
            if (hasNoFirstSectionItems(mChannel_cached)) {
                getMvpView().showNoDataFound();
            } else {
                getMvpView().showList(mChannel_cached);
            }
        }
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // Only a missing cache triggers a fetch, so a screen that already has data is not reloaded
        // by this call.
        if (mChannel_cached == null) {
            startVideoListRequest();
        }
    }
}
