/*
 * Decides what tapping an item does and, for playable items, runs the entitlement check that
 * precedes playback. checkLaunchVideo routes on the rel of the item's first link; a playable item
 * on the video description screen is cached and either checked at once or, for a logged-out user,
 * held until onLoginSuccess. The check joins the configured authorization URL with the stored
 * login, calls the entitlement endpoint, then builds player settings from the cached item and
 * login. Failures are mapped by HTTP status and 403 error code to login, subscribe, renew, geolock
 * or a plain error.
 */
package com.renrovo.juventus.jtv.ui.base.item;

import com.renrovo.juventus.jtv.data.ErrorResponse;
import com.renrovo.juventus.jtv.data.models.ApiResponse;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.auth.AuthorizationErrorResponse;
import com.renrovo.juventus.jtv.data.models.auth.LoginContent;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;
import com.renrovo.juventus.jtv.ui.videodescription.VideoDescriptionFragment;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import app.card.contract.SchedulerProvider;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseItemPresenter<T extends BaseItemMvpView> extends BasePresenter<T> {

    /**
     * Pairs the authorization URL with the login so both flow as one value into the entitlement
     * step.
     */
    public class AuthorizationParamContainer {
        public String url;
        public LoginContent loginContent;
    }

    private final ConfigRepository mConfigRepository;
    public UserRepository mUserRepository;

    /**
     * Written by buildObservable and checkLaunchVideo and read when player settings are built, so
     * the last item tapped and the last login seen are what get used.
     */
    public LoginContent mLoginContent_cached;
    public Item mItem_cached;

    /**
     * Non-null while an entitlement request runs; entitlement ignores further calls until
     * onComplete or onError clears it.
     */
    private Observable<DivaSettings> mEntitlementRequest;

    public BaseItemPresenter(final SchedulerProvider schedulerProvider, final ConfigRepository configRepository, final UserRepository userRepository) {
        super(schedulerProvider);
        mConfigRepository = configRepository;
        mUserRepository = userRepository;
    }

    private Observable<DivaSettings> buildObservable(final String videoId) {

        // combineLatest emits once both sources have a value and again whenever either emits anew,
        // so a fresh config or login can start another entitlement call.
        return Observable.combineLatest(mConfigRepository.getConfig().flatMap(result -> {
                    return Observable.just(mConfigRepository.getUrlForEndPointByType("authorization"));
                }),
                mUserRepository.getLogin(), (url, loginContent) -> {

                    mLoginContent_cached = loginContent;
                    AuthorizationParamContainer params = new AuthorizationParamContainer();
                    params.url = url;
                    params.loginContent = loginContent;

                    return params;
                }).flatMap(result -> {

            // Without a non-empty URL and a login, the endpoint is skipped and false is passed on;
            // the next step ignores that value either way.
            if (result != null && !StringUtils.isEmpty(result.url) && result.loginContent != null) {
                return mUserRepository.entitlement(result.url, result.loginContent.sessionToken, videoId);
            }

            return Observable.just(false);
        }).flatMap(aBoolean -> {

            String url = "";
            String par = "";

            // A first link with href h and videoId parameter v yields url h and par v; with no
            // links both stay empty strings.
            if (mItem_cached != null && mItem_cached.links != null && mItem_cached.links.size() > 0) {
                url = mItem_cached.links.get(0).href;
                par = mItem_cached.links.get(0).pars.get("videoId");
            }

            return Observable.just(DivaSettings.create(mItem_cached, url, par, "DIVA_TOKEN_PLACEHOLDER", mLoginContent_cached.sessionToken));
        });
    }

    private DisposableObserver<DivaSettings> getEntitlementSubscriber() {
        return new DisposableObserver<DivaSettings>() {

            @Override
            public void onComplete() {
                mEntitlementRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mEntitlementRequest = null;

                if (e instanceof ErrorResponse && getMvpView() != null) {
                    ErrorResponse errorResponse = (ErrorResponse) e;

                    // An ErrorResponse with no HTTP status is shown as a plain error.
                    if (errorResponse.httpStatus == null) {
                        getMvpView().showError(e);
                    } else if (errorResponse.httpStatus == 401) {
                        // On 401 the stored user is dropped and login is forced.
                        mUserRepository.invalidateUser();
                        getMvpView().navigateToLogin(true);
                    } else if (errorResponse.httpStatus == 403) {

                        Gson gson = new Gson();
                        // The 403 body in rawMessage is parsed, and its code picks the screen:
                        // AUTHZ002 subscribe, AUTHZ003 renew, AUTHZ004 geolock, anything else a
                        // plain error.
                        AuthorizationErrorResponse authorizationErrorResponse = gson.fromJson(errorResponse.rawMessage, AuthorizationErrorResponse.class);

                        if (authorizationErrorResponse.code.equalsIgnoreCase("AUTHZ002")) {

                            getMvpView().navigateToSubscribe();
                        } else if (authorizationErrorResponse.code.equalsIgnoreCase("AUTHZ003")) {
                            getMvpView().navigateToRenew();
                        } else if (authorizationErrorResponse.code.equalsIgnoreCase("AUTHZ004")) {
                            getMvpView().navigateGeoLock();
                        } else {
                            getMvpView().showError(e);
                        }

                    } else {
                        getMvpView().showError(e);
                    }
                } else if (getMvpView() != null) {
                    getMvpView().showError(e);
                }
            }

            @Override
            public void onNext(DivaSettings divaSettings) {
                // Results that arrive after the view detaches are dropped.
                if (isViewAttached()) {
                    getMvpView().navigateToVideoPlayer(divaSettings);
                }
            }
        };
    }

    public void checkLaunchVideo(final Item item) {
        // Nothing happens without a view or links, or for items tagged as not clickable.
        if (getMvpView() == null || item == null || item.links == null || item.links.isEmpty()) return;

        if (item.tags != null && item.tags.contains("d3:states:isNotClickable")) return;

        // Only the first link's rel is checked, and an unrecognised rel does nothing.
        if (item.links.get(0).rel.equals("d3:actions:channels:list")) {
            getMvpView().navigateToChannel(item);
        } else if (item.links.get(0).rel.equals("d3:actions:match:detail")) {
            getMvpView().navigateToMatchDetail(item);
        } else if (item.links.get(0).rel.equals("d3:actions:video:list")) {
            getMvpView().navigateToVideoList(item);
        } else if (item.links.get(0).rel.equals("d3:actions:diva")) {

            // Playback starts only from the video description screen; anywhere else a playable
            // item first opens its description.
            if (getMvpView() instanceof VideoDescriptionFragment) {
                mUserRepository.isUserLogged().subscribe(isLogged -> {
                    // The item is cached before the login branch so that onLoginSuccess can resume
                    // it after the login screen returns.
                    mItem_cached = item;

                    if (isLogged) {
                        entitlement(mItem_cached);
                    } else {
                        getMvpView().navigateToLogin(false);
                    }
                });
            } else
                getMvpView().navigateToVideoDescription(item);
        }
    }

    public void entitlement(final Item item) {
        if (mEntitlementRequest == null) {
            // The video checked is the videoId parameter of the item's first link, and the
            // subscription is handed to addSubscription.
            mEntitlementRequest = buildObservable(item.links.get(0).pars.get("videoId")).compose(handleBackgroundRequest());
            addSubscription(mEntitlementRequest.subscribeWith(getEntitlementSubscriber()));
        }

    }

    @Override
    public boolean hideCustomLoading() {

        // Returns true after asking the view to hide its immediate loading, even when no view is
        // attached.
        if (getMvpView() != null) {
            getMvpView().hideImmediateStandardLoading();
        }

        return true;
    }

    /** True when the response has no first section, or that section has no item list. */
    protected static boolean hasNoFirstSectionItems(ApiResponse response) {
        // An empty sections list counts as having no items, but a first section whose items list
        // is empty and non-null returns false.
        return response.sections == null || response.sections.size() <= 0
                || response.sections.get(0).items == null;
    }

    public void onLoginSuccess() {
        // Resumes the check for the item cached before login; nothing happens if no playable item
        // was tapped.
        if (mItem_cached != null) {
            entitlement(mItem_cached);
        }
    }
}
