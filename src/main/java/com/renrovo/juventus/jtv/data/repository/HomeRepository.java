/*
 * Fetches the home response from a caller-given base URL through the Retrofit API and applies the
 * base repository's handleRetrofitRequest transformer before handing it back.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class HomeRepository extends BaseRepository {

    public static final String TAG = "HomeRepository";

    /**
     * Assigned once in the constructor and used for each request.
     */
    private final RetrofitApi mRetrofitApi;

    /**
     * Constructor of HomeRepository
     */
    public HomeRepository(RetrofitApi retrofitApi, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
    }

    /**
     * Nothing is stored between calls; each call asks the API again.
     */
    public Observable<ApiResponse> getHome(String baseUrl) {
        return mRetrofitApi.getHome(baseUrl)
                .compose(handleRetrofitRequest());
    }

}
