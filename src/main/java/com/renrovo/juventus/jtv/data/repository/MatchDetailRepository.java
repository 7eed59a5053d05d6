/*
 * Requests match detail data from a caller-given base URL through the Retrofit API and returns it
 * after it passes through the base repository's handleRetrofitRequest transformer.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class MatchDetailRepository extends BaseRepository {

    public static final String TAG = "MatchDetailRepository";

    /**
     * The only field set here; the scheduler provider is handed to the base class.
     */
    private final RetrofitApi mRetrofitApi;

    /**
     * Constructor of MatchDetailRepository
     */
    public MatchDetailRepository(RetrofitApi retrofitApi, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
    }

    /**
     * The full base URL comes from the caller each time, and no response is cached, so every call
     * goes back to the API.
     */
    public Observable<ApiResponse> getMatchDetail(String baseUrl) {
        return mRetrofitApi.getMatchDetail(baseUrl)
                .compose(handleRetrofitRequest());
    }

}
