/*
 * Drives logout. A tap builds one request that pairs the homepage Item from the startup menu with
 * the logout call, runs it through handleBackgroundRequest and delivers the item to the view.
 * mLogoutRequest holds the pending observable: it blocks duplicate taps, is subscribed again on
 * resume, and is cleared by the subscriber on completion or error.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class AccountPresenter extends BasePresenter<AccountMvpView> {
    private static final String TAG = AccountPresenter.class.getSimpleName();
    
    private final ConfigRepository mConfigRepository;
    private final AppRepository mAppRepository;
    private final UserRepository mUserRepository;

    /**
     * Non-null from a logout tap until the request completes or fails.
     */
    private Observable<Item> mLogoutRequest;

    public AccountPresenter(SchedulerProvider schedulerProvider,
                            ConfigRepository configRepository,
                            AppRepository appRepository,
                            UserRepository userRepository){
        super(schedulerProvider);
        mConfigRepository = configRepository;
        mAppRepository = appRepository;
        mUserRepository = userRepository;
    }

    //region Presenter
    @Override
    protected void subscribeRequestsOnResume() {
        // Attaches a fresh subscriber to a pending logout when the view resumes, so its result can
        // reach the current view.
        if(mLogoutRequest != null){
            addSubscription(mLogoutRequest.subscribeWith(getLogoutSubscriber()));
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
    }
    //endregion

    //region Subscribers
    private DisposableObserver<Item> getLogoutSubscriber(){
        // A new observer is built for every subscription, because a DisposableObserver can be
        // subscribed only once.
        return new DisposableObserver<Item>() {
            @Override
            public void onNext(Item item) {
                getMvpView().logoutUser(item);
            }

            @Override
            public void onError(Throwable e) {
                // Cleared before reporting, so the next tap starts a new request.
                mLogoutRequest = null;
                getMvpView().showError(e);
            }

            @Override
            public void onComplete() {
                // onNext does not clear the request; only completion does, so a tap between the
                // item arriving and completion is still ignored.
                mLogoutRequest = null;
            }
        };
    }
    //endregion

    //region Logic
    public void loadData() {
        mUserRepository.getLogin()
                .subscribe(loginContent -> {

                });
    }
    //endregion

    //region User actions
    public void onLogoutClick() {
        if(mLogoutRequest == null){
            // combineLatest emits only after both the homepage lookup and logout have emitted, and
            // keeps just the item, dropping the login content. With one emission from each, it
            // emits once.
            mLogoutRequest = Observable
                    .combineLatest(mConfigRepository.getConfig().flatMap(config -> Observable.just(mConfigRepository.getUrlForEndPointByType("startup"))).flatMap(s -> mAppRepository.getMenu(s)).flatMap(list -> {
                        Item homepageItem = null;
                        // A null list, or a list with no match, leaves homepageItem null, which is
                        // still wrapped and emitted.
                        if(list != null){
                            for(Item item : list){
                                // Matches on the first link's rel only, stopping at the first hit;
                                // for [A(other), B(homepage), C(homepage)] the result is B.
                                if(item.links.get(0).rel.equals("d3:actions:homepage")){
                                    homepageItem = item;
                                    break;
                                }
                            }
                        }
                        return Observable.just(new Item(homepageItem));
                    }), mUserRepository.logout(), (itemNavigation, loginContent) -> itemNavigation)
                    .compose(handleBackgroundRequest());

            // The subscription is registered with the base presenter, which tracks it with its
            // other subscriptions.
            addSubscription(mLogoutRequest.subscribeWith(getLogoutSubscriber()));
        }
    }
    //endregion
}
