/*
 * Loads the environment list and applies the chosen environment. startConfigRequest combines the
 * config with the saved environment type, marks the matching entries as selected and subscribes to
 * the result. The list is cached, so a later loadData or configuration change reuses it instead of
 * loading again. mConfigRequest stays set while a request is pending, which lets
 * subscribeRequestsOnResume attach to it again.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import com.renrovo.juventus.jtv.data.models.config.Config;
import com.renrovo.juventus.jtv.data.models.config.Environment;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;

import app.card.contract.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class EnvironmentSelectorPresenter extends BasePresenter<EnvironmentSelectorMvpView> {

    private static final String TAG = EnvironmentSelectorPresenter.class.getSimpleName();

    private final ConfigRepository mConfigRepository;

    private Observable<List<Environment>> mConfigRequest;
    private List<Environment> mEnvironments_cached;


    public EnvironmentSelectorPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository) {
        super(schedulerProvider);
        mConfigRepository = configRepository;
    }

    public void loadData() {
        // A cached list means the data has already arrived, and restoreDataOnConfigurationChange
        // hands it to the view.
        if(mEnvironments_cached == null) {
            startConfigRequest();
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        if(mEnvironments_cached != null) {
            getMvpView().showList(mEnvironments_cached);
        }
    }

    @Override
    protected void subscribeRequestsOnResume() {
        if(mConfigRequest != null) {
            addSubscription(mConfigRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    private DisposableObserver<List<Environment>> getConfigSubscriber() {
        return new DisposableObserver<List<Environment>>() {
            @Override
            public void onNext(List<Environment> items) {
                mEnvironments_cached = items;
                getMvpView().showList(mEnvironments_cached);
            }
            @Override
            public void onError(Throwable e) {
                // The request is cleared on error as well as on completion, so the next loadData
                // can start a new one.
                mConfigRequest = null;
                getMvpView().showError(e);
            }
            @Override
            public void onComplete() {
                mConfigRequest = null;
            }
        };
    }

    private void startConfigRequest() {
        // Prevents a second request from starting while one is still pending.
        if(mConfigRequest == null) {
            // combineLatest emits again whenever either source emits, so a new config or a new
            // saved type runs the marking again.
            mConfigRequest =
                Observable.combineLatest(
                        mConfigRepository.getConfig(),
                        mConfigRepository.getEnvironmentType(),
                        new BiFunction<Config, String, List<Environment>>() {
                            @Override
                            public List<Environment> apply(Config config, String s) {
                                if (config != null) {
                                    List<Environment> enviroments = config.environments;
                                    if (enviroments != null && enviroments.size() > 0) {
                                        for (Environment environment : config.environments) {
                                            // The match ignores case, so a saved type "prod" marks
                                            // an entry of type "PROD". If no entry matches, none
                                            // is marked.
                                            if (environment.type.equalsIgnoreCase(s)) {
                                                environment.isSelected = true;
                                            }
                                        }
                                    }
                                }
                                return config.environments;
                            }
                        }
                    )
                .compose(handleBackgroundRequest());
            addSubscription(mConfigRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    public void itemClick(int position) {
        // The position indexes the cached list, which is the same list object the adapter received
        // through showList.
        mConfigRepository.setEnvironmentType(mEnvironments_cached.get(position).type);
        getMvpView().restartApp();
    }
}
