/*
 * Validates login input and runs the login request: the config is fetched, the "authentication"
 * endpoint URL is looked up, then the user repository logs in with the credentials. Checks stop at
 * the first failure in a fixed order (empty email, invalid email, empty password, password under
 * five characters), and each is reported through its own view callback. The pending request is
 * kept in a field so only one login runs at a time and subscribeRequestsOnResume can reattach to
 * it; completion or an error clears it.
 */
package com.renrovo.juventus.jtv.ui.login;

import com.renrovo.juventus.jtv.data.ErrorResponse;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.utils.Utils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import org.apache.commons.lang3.StringUtils;

public class LoginPresenter extends BasePresenter<LoginMvpView> {
    private final static String TAG = "LoginPresenter";

    private final ConfigRepository mConfigRepository;
    private final UserRepository mUserRepository;
    /**
     * Non-null while a login is in flight.
     */
    private Observable<Boolean> mLoginRequest;

    public LoginPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository, UserRepository userRepository) {
        super(schedulerProvider);

        mConfigRepository = configRepository;
        mUserRepository = userRepository;
    }

    private Observable<Boolean> buildObservable(String email, String password) {
        return
                //get config
                mConfigRepository.getConfig()
                        // Get authentication
                        .flatMap(result -> Observable.just(mConfigRepository.getUrlForEndPointByType("authentication")))
                        //get login
                        .flatMap(s -> mUserRepository.login(s, email, password));
    }

    //region Subscribers
    private DisposableObserver<Boolean> getLoginSubscriber() {
        // A new observer is made for each subscription, both from login and from resume.
        return new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
                mLoginRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mLoginRequest = null;
                // With no view attached the error is dropped, but the request is still cleared.
                if (isViewAttached()) {
                    // ErrorResponse carries HTTP details and goes to showNetworkError; any other
                    // error goes to the base view's generic handler.
                    if (e instanceof ErrorResponse)
                        getMvpView().showNetworkError((ErrorResponse) e);
                    else
                        getMvpView().showError(e);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Any emitted value counts as success; the Boolean itself is not checked.
                if (isViewAttached())
                    getMvpView().onLoginSuccess();
            }
        };
    }


    //endregion

    //region Public
    public void login(String email, String password) {
        // Without a view there is nowhere to report results, so nothing runs.
        if (getMvpView() == null)
            return;

        if (StringUtils.isEmpty(email)) {
            getMvpView().emailMandatory();
            return;
        }

        if (!Utils.isEmailValid(email)) {
            getMvpView().emailNotValid();
            return;
        }

        if (StringUtils.isEmpty(password)) {
            getMvpView().passwordMandatory();
            return;
        }

        // For example, a four-character password stops here and the view receives 5 as the
        // required length.
        if (password.length() < 5) {
            getMvpView().passwordLength(5);
            return;
        }

        // A repeated tap while a login is pending passes validation but starts no second request.
        if (mLoginRequest == null) {
            mLoginRequest = buildObservable(email, password)
                    .compose(handleBackgroundRequest());

            //subscribe
            addSubscription(mLoginRequest.subscribeWith(getLoginSubscriber()));
        }
    }
    //endregion

    // region Lifecycle and configuration changes

    @Override
    protected void subscribeRequestsOnResume() {
        if (mLoginRequest != null)
            addSubscription(mLoginRequest.subscribeWith(getLoginSubscriber()));
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        // nothing to do
    }
    // endregion
}
