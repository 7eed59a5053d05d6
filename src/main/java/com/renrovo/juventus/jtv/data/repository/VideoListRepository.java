/*
 * Fetches a page's video list from RetrofitApi and passes it through the shared
 * handleRetrofitRequest chain, so the request subscribes on the IO scheduler and failures reach
 * the subscriber as onError.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class VideoListRepository extends BaseRepository {

    public static final String TAG = "VideoListRepository";

    private final RetrofitApi mRetrofitApi;

    public VideoListRepository(RetrofitApi retrofitApi,
                               SchedulerProvider schedulerProvider) {
        super(schedulerProvider);

        mRetrofitApi = retrofitApi;

    }

    public Observable<ApiResponse> getVideoList(String pageId) {
        // pageId is passed to the API unchecked, and no request runs until the returned Observable
        // is subscribed.
        return mRetrofitApi.getVideoList(pageId).compose(handleRetrofitRequest());
    }

}
