package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import g.a.l_2;

import app.card.contract.b;

public class HelpRepository extends BaseRepository {

    public static final String TAG = HomeRepository.class.getSimpleName();

    private final RetrofitApi mRetrofitApi;

    /**
     * Constructor of HelpRepository
     */
    public HelpRepository(RetrofitApi retrofitApi, b schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
    }

    /**
     * Nothing is cached in this class: each call builds a new chain from mRetrofitApi with the
     * caller's baseUrl, composed through handleRetrofitRequest().
     */
    public l_2<ApiResponse> getHelp(String baseUrl) {
        return mRetrofitApi.getHelp(baseUrl)
                .compose(handleRetrofitRequest());
    }

}
