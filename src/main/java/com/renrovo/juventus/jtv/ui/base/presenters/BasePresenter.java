package com.renrovo.juventus.jtv.ui.base.presenters;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.card.contract.SchedulerProvider;

/**
 * Holds the attached view and the subscriptions made for it. Detaching drops the view and
 * disposes the subscriptions; attaching again lets the presenter subscribe to its pending
 * requests (subscribeRequestsOnResume) and, when restoring, redraw its cached data.
 */
public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    protected final String TAG = getClass().getSimpleName();

    private final SchedulerProvider mSchedulerProvider;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private V mMvpView;

    public BasePresenter(SchedulerProvider schedulerProvider) {
        mSchedulerProvider = schedulerProvider;
    }

    /**
     * A second call with the view already attached (onViewCreated, then onResume) does nothing.
     */
    @Override
    public void attachView(V view, boolean restoring) {
        if (mMvpView == view) return;
        mMvpView = view;
        if (restoring) {
            restoreDataOnConfigurationChange();
        }
        subscribeRequestsOnResume();
    }

    @Override
    public void detachView() {
        mMvpView = null;
        mSubscriptions.clear();
    }

    public V getMvpView() {
        return mMvpView;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public void addSubscription(Disposable disposable) {
        mSubscriptions.add(disposable);
    }

    /**
     * Subscribes on the background scheduler and delivers on the UI one, showing the loading
     * while the request runs: the presenter's own loading when showCustomLoading or
     * hideCustomLoading say they handled it, the view's standard loading otherwise.
     */
    protected <T> ObservableTransformer<T, T> handleBackgroundRequest() {
        return upstream -> upstream
                .subscribeOn(mSchedulerProvider.getIoScheduler())
                .observeOn(mSchedulerProvider.getUiScheduler())
                .doOnSubscribe(disposable -> {
                    if (!showCustomLoading() && isViewAttached()) {
                        getMvpView().showStandardLoading();
                    }
                })
                .doOnTerminate(() -> {
                    if (!hideCustomLoading() && isViewAttached()) {
                        getMvpView().hideStandardLoading();
                    }
                });
    }

    /**
     * @return true when the presenter shows its own loading instead of the standard one
     */
    protected boolean showCustomLoading() {
        return false;
    }

    /**
     * @return true when the presenter hides its own loading instead of the standard one
     */
    protected boolean hideCustomLoading() {
        return false;
    }

    protected abstract void subscribeRequestsOnResume();

    protected abstract void restoreDataOnConfigurationChange();
}
