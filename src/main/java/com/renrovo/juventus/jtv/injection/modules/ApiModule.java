/*
 * Creates the RetrofitApi and RetrofitAuthApi implementations. Each is built on its own Retrofit
 * with a Gson converter that skips excluded fields, an RxJava2 call adapter and an OkHttp client
 * with 30-second connect and read timeouts. Requests reach their endpoints through the @Url each
 * call passes.
 */
package com.renrovo.juventus.jtv.injection.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.RetrofitAuthApi;
import com.renrovo.juventus.jtv.data.common.SerializationExclusionStrategy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit apis. Every call passes its full url, so the base url is never used.
 */
public class ApiModule {

    private static final String BASE_URL = "https://pass.football-club.example/";

    public ApiModule() {
    }

    /**
     * Each call builds a new Retrofit and OkHttpClient, so the two apis don't share a connection
     * pool.
     */
    RetrofitApi provideRetrofitFactory() {
        return buildRetrofit().create(RetrofitApi.class);
    }

    RetrofitAuthApi provideRetrofitAuthFactory() {
        return buildRetrofit().create(RetrofitAuthApi.class);
    }

    private Retrofit buildRetrofit() {
        // Fields marked ExcludeSerialization (view state such as isHeader) stay out of the JSON.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new SerializationExclusionStrategy())
                .create();
        // A connect or read that runs past 30 s fails with an InterruptedIOException subtype,
        // which OttImclDataManager reports as SERVER_TIMEOUT.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // RxJava2CallAdapterFactory is what lets the interfaces return Observable<Result<T>>.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
