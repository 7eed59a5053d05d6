/*
 * Declares the two POST calls of the sign-in flow, both wrapped in Result so failures arrive as
 * values. Their bodies are serialized by the Gson converter that ApiModule installs.
 */
package com.renrovo.juventus.jtv.data;

import com.renrovo.juventus.jtv.data.models.auth.AuthorizationParams;
import com.renrovo.juventus.jtv.data.models.auth.LoginParams;
import com.renrovo.juventus.jtv.data.models.auth.LoginResponse;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Login and the purchase check, at the config's authentication and authorization endpoints.
 */
public interface RetrofitAuthApi {

    /**
     * LoginParams is sent as the JSON request body, and the answer is converted into
     * LoginResponse.
     */
    @POST
    Observable<Result<LoginResponse>> login(@Url String url, @Body LoginParams loginParams);

    /**
     * The answer stays a raw ResponseBody with no conversion. The Authorization header is sent
     * exactly as passed, so the caller adds any scheme prefix.
     */
    @POST
    Observable<Result<ResponseBody>> authorization(@Header("Authorization") String authorization,
                                                   @Url String url,
                                                   @Body AuthorizationParams authorizationParams);
}
