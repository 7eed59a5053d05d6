package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;

import g.a.l_2;

import app.card.contract.b;

public class HomeRepository extends BaseRepository {

    public static final String TAG = "HomeRepository";

    private final RetrofitApi mRetrofitApi;

    /**
     * Constructor of HomeRepository
     */
    public HomeRepository(RetrofitApi retrofitApi, b schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
    }

    /**
     * Nothing is cached in this class: each call builds a new chain from mRetrofitApi with the
     * caller's baseUrl, composed through handleRetrofitRequest().
     */
    public l_2<ApiResponse> getHome(String baseUrl) {
        return mRetrofitApi.getHome(baseUrl)
                .compose(handleRetrofitRequest());
    }

}
