/*
 * Declares the content endpoints as Retrofit calls returning Observable<Result<…>>, so HTTP and
 * transport errors arrive as values rather than as stream errors. OttImclDataManager's transformer
 * then unwraps them. Every method takes an absolute url through @Url, so the request goes wherever
 * the config or content link points.
 */
package com.renrovo.juventus.jtv.data;

import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.config.Config;

import io.reactivex.Observable;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The content api: every call takes the full url it reads (from the config or a content link).
 */
public interface RetrofitApi {

    @GET
    Observable<Result<Config>> getConfig(@Url String url,
                                         @Query("device") String device,
                                         @Query("platform") String platform,
                                         @Query("resolution") String resolution);

    /**
     * Each of these reads an ApiResponse from the url it is given.
     */
    @GET
    Observable<Result<ApiResponse>> getMenu(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getHome(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getChannel(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getMatchDetail(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getAllMatches(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getHelp(@Url String url);

    @GET
    Observable<Result<ApiResponse>> getVideoList(@Url String url);
}
