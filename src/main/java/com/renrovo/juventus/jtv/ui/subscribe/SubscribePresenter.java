/*
 * Resolves the registration URL for the join action. Once the config observable emits, it reads a
 * custom parameter by a fixed key and passes the value to the attached view. It holds no request
 * state, so both the resume hook and the restore hook are empty.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import android.util.Log;

import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

public class SubscribePresenter extends BasePresenter<SubscribeMvpView> {
    private static final String TAG = SubscribePresenter.class.getSimpleName();

    private final ConfigRepository mConfigRepository;

    public SubscribePresenter(SchedulerProvider schedulerProvider,
                              ConfigRepository configRepository){
        super(schedulerProvider);
        mConfigRepository = configRepository;
    }

    //region Presenter
    @Override
    protected void subscribeRequestsOnResume() {
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
    }
    //endregion

    //region User actions
    public void onStartFreeMonthClick() {
        // The emitted config itself is ignored; its emission only marks that the config is loaded
        // before the parameter lookup runs. Each emission leads to one lookup and one open.
        mConfigRepository.getConfig()
                .flatMap(config -> Observable.just(mConfigRepository.getCustomParameterValueByTypeAndKey("d3:juventustv:external:registration")))
                .subscribe(url -> {
                    // The view may have detached before the config arrives, and then the URL is
                    // dropped. Errors from either step are only logged.
                    if(getMvpView() != null){
                        getMvpView().openStartFreeMonth(url);
                    }
                }, throwable -> Log.e(TAG, "Could not load the registration URL", throwable));
    }
    //endregion

}
