/*
 * Fetches help content from a caller-given base URL through the Retrofit API and returns it after
 * the base repository's handleRetrofitRequest transformer.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class HelpRepository extends BaseRepository {

    /**
     * Taken from the class's simple name, so it follows a rename, unlike the literal tags in the
     * other repositories.
     */
    public static final String TAG = HelpRepository.class.getSimpleName();

    private final RetrofitApi mRetrofitApi;

    /**
     * Constructor of HelpRepository
     */
    public HelpRepository(RetrofitApi retrofitApi, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
    }

    /**
     * No response is cached, so each call makes a new request chain.
     */
    public Observable<ApiResponse> getHelp(String baseUrl) {
        return mRetrofitApi.getHelp(baseUrl)
                .compose(handleRetrofitRequest());
    }

}
