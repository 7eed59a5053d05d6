/*
 * Loads the video list for one item, regroups the first section of the response under category
 * headers, caches the result and hands it to the view. init must run before any request, because
 * the request URL is the first link of that item. A request starts on resume only when nothing is
 * cached, or from loadVideoList when forced. mVideoListRequest blocks overlapping requests and is
 * cleared when a request ends. restoreDataOnConfigurationChange shows the cached response again
 * without fetching.
 */
package com.renrovo.juventus.jtv.ui.videolist;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.data.repository.VideoListRepository;
import com.renrovo.juventus.jtv.ui.base.item.BaseItemPresenter;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VideoListPresenter extends BaseItemPresenter<VideoListMvpView> {

    @SuppressWarnings("unused")
    private static final String TAG = VideoListPresenter.class.getSimpleName();


    // requests
    private Observable<ApiResponse> mVideoListRequest;

    // data
    private Item mItem;
    /**
     * Last response received; after createSections its first section holds the list with headers
     * mixed in. Null means nothing has loaded yet, which lets resume start a request.
     */
    private ApiResponse mVideoList_cached;

    // repo
    private final AppRepository mAppRepository;
    private final VideoListRepository mVideoListRepository;

    public VideoListPresenter(
            SchedulerProvider schedulerProvider,
            ConfigRepository configRepository,
            AppRepository appRepository,
            UserRepository userRepository,
            VideoListRepository videoListRepository) {
        super(schedulerProvider, configRepository, userRepository);
        mAppRepository = appRepository;
        mVideoListRepository = videoListRepository;
    }

    /**
     * Rebuilds the first section's items so that each run of consecutive items with the same
     * category id comes after a new header item titled with the category description. Every item
     * gets sectionFirstPosition set to its header's index. Example: categories A, A, B give
     * header(A) at 0, the two A items at 1 and 2 with position 0, header(B) at 3, and the B item
     * at 4 with position 3. A category that appears again after another one gets a fresh header.
     */
    private void createSections(ApiResponse apiResponseParam) {
        List<Item> itemList = new ArrayList<>();
        String lastCategoryId = null;
        int lastIndex = 0;
        for (int i = 0; i < apiResponseParam.sections.get(0).items.size(); i++) {
            Item it = apiResponseParam.sections.get(0).items.get(i);
            // If any item lacks a category id, grouping is dropped and the list is reset to the
            // original items, even when headers were already added for earlier items.
            if (it.category == null || StringUtils.isEmpty(it.category.id)) {
                //no category just use old apiresponse
                itemList = new ArrayList<>();
                itemList.addAll(apiResponseParam.sections.get(0).items);
                break;
            }

            if (it.category.id.equals(lastCategoryId)) {
                it.isHeader = false;
                it.sectionFirstPosition = lastIndex;
                itemList.add(it);
            } else {
                // The header's index is the list size taken before the header is appended.
                lastIndex = itemList.size();
                lastCategoryId = it.category.id;
                Item header = new Item();
                header.isHeader = true;
                header.sectionFirstPosition = lastIndex;
                header.title = it.category.description;
                itemList.add(header);
                it.isHeader = false;
                it.sectionFirstPosition = lastIndex;
                itemList.add(it);
            }
        }

        // The regrouped list is written into the passed response object itself, so the same object
        // now holds the new items.
        mVideoList_cached = apiResponseParam;
        mVideoList_cached.sections.get(0).items = itemList;
    }

    private DisposableObserver<ApiResponse> getVideoListSubscriber() {
        return new DisposableObserver<ApiResponse>() {
            @Override
            public void onComplete() {
                mVideoListRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mVideoListRequest = null;
                getMvpView().showNoDataFound();
            }

            @Override
            public void onNext(ApiResponse evResp) {
                mVideoList_cached = evResp;
                // A null response, or one with no items in its first section, shows the no-data
                // state, and the cache keeps that response.
                if (mVideoList_cached == null || hasNoFirstSectionItems(mVideoList_cached)
                        || mVideoList_cached.sections.get(0).items.size() <= 0) {
                    getMvpView().showNoDataFound();
                    return;
                } else {
                    createSections(mVideoList_cached);
                    getMvpView().showList(mVideoList_cached);
                }
            }
        };
    }

    /**
     * Only one request runs at a time: a non-null mVideoListRequest means one is in flight, so
     * later calls are ignored until the observer clears it on completion or error. The URL comes
     * from the first link of mItem, so init must have been called first.
     */
    private void startVideoListRequest() {
        if (mVideoListRequest == null) {
            mVideoListRequest = mVideoListRepository.getVideoList(mItem.links.get(0).href).compose(handleBackgroundRequest());
            addSubscription(mVideoListRequest.subscribeWith(getVideoListSubscriber()));
        }
    }

    public void init(Item item) {
        mItem = item;
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // Nothing is shown before a response arrives; a pending request shows its result through
        // the observer.
        if (mVideoList_cached != null) {
            if (hasNoFirstSectionItems(mVideoList_cached))
                getMvpView().showNoDataFound();
            else
                getMvpView().showList(mVideoList_cached);
        }
    }

    @Override
    protected void subscribeRequestsOnResume() {
        if (mVideoList_cached == null)
            startVideoListRequest();
    }

    /**
     * With forceReload false this does nothing once data is cached. With true it fetches again,
     * but not while a request is still in flight.
     */
    public void loadVideoList(boolean forceReload) {
        if (mVideoList_cached == null || forceReload)
            startVideoListRequest();
    }

}
