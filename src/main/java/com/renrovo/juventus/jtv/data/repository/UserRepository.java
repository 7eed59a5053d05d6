/*
 * Keeps the signed-in user's login content in memory, backed by a JSON copy held by
 * PreferencesHelper, and wraps the auth API calls for login and media authorization.
 * loadLoginContent fills the in-memory copy from storage, login replaces it with the server's
 * content and writes it back, and invalidateUser and logout clear both copies. Until
 * loadLoginContent or login has emitted, mLoginContent is null, so isUserLogged reports false and
 * getLogin hands out an empty LoginContent. Network calls pass through handleRetrofitRequest, so
 * they subscribe on the IO scheduler.
 */
package com.renrovo.juventus.jtv.data.repository;

import com.renrovo.juventus.jtv.data.RetrofitAuthApi;
import com.renrovo.juventus.jtv.data.models.auth.AuthorizationParams;
import com.renrovo.juventus.jtv.data.models.auth.LoginContent;
import com.renrovo.juventus.jtv.data.models.auth.LoginParams;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import org.apache.commons.lang3.StringUtils;

public class UserRepository extends BaseRepository {

    public static final String TAG = "UserRepository";

    private final PreferencesHelper mPreferencesHelper;
    private final RetrofitAuthApi mRetrofitAuthApi;

    /**
     * Cached login shared by every method here; null means not yet loaded, or invalidated.
     */
    private LoginContent mLoginContent;

    public UserRepository(
            RetrofitAuthApi retrofitAuthApi,
            PreferencesHelper preferencesHelper,
            SchedulerProvider schedulerProvider) {

        super(schedulerProvider);

        mRetrofitAuthApi = retrofitAuthApi;
        mPreferencesHelper = preferencesHelper;
    }

    public Observable<Boolean> entitlement(String deviceId
            , String sessionToken
            , String mediaID) {

        // The session token is sent with a "juvewebtv " prefix, and any successful response is
        // mapped to true, so a refused authorization reaches the caller as onError rather than as
        // false.
        return mRetrofitAuthApi
                .authorization("juvewebtv " + sessionToken
                        , deviceId
                        , AuthorizationParams.newInstance(mediaID))
                .compose(this.handleRetrofitRequest())
                .flatMap(aBoolean -> Observable.just(true));

    }

    public Observable<LoginContent> getLogin() {
        // A null cache yields a fresh empty object, so callers never receive null, but that object
        // is not stored back into the cache.
        return Observable.just(mLoginContent == null ? new LoginContent() : mLoginContent);
    }

    public void invalidateUser() {
        // The stored value is overwritten with an empty LoginContent's JSON rather than removed;
        // the write happens inside setLoginContent before the result is subscribed, and the
        // emitted flag is ignored.
        mPreferencesHelper.setLoginContent(new LoginContent()).subscribe(aBoolean -> {
        });
        mLoginContent = null;
    }

    public Observable<Boolean> isUserLogged() {
        // A null cache, or a null or "" sessionToken, gives false.
        return Observable.just(mLoginContent != null && !StringUtils.isEmpty(mLoginContent.sessionToken));
    }

    public Observable<Boolean> loadLoginContent() {
        return mPreferencesHelper.getLoginContent()
                .doOnNext(loginContent -> {
                    if (loginContent != null) {
                        mLoginContent = new LoginContent(loginContent);
                    } else {
                        mLoginContent = new LoginContent();
                    }
                })
                .map(loginContent -> true);
    }

    public Observable<Boolean> login(String deviceId, String username, String password) {

        return mRetrofitAuthApi
                .login(deviceId, LoginParams.newInstance(username, password))
                .compose(this.handleRetrofitRequest())
                .flatMap(loginResponse -> {
                    // Clearing first means a null response leaves the cache null; Gson then stores
                    // the string "null", which getLoginContent reads back as an empty
                    // LoginContent.
                    mLoginContent = null;
                    if (loginResponse != null) {
                        mLoginContent = loginResponse.loginContent;
                    }
                    return mPreferencesHelper.setLoginContent(mLoginContent);
                });
    }

    public Observable<Boolean> logout() {

        // Clearing happens right away, when logout is called, not on subscription; the Observable
        // just emits true.
        invalidateUser();
        return Observable.just(true);

    }
}
