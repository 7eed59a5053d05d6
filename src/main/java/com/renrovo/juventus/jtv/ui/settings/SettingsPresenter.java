/*
 * Loads settings from ConfigRepository, sets aside notification items marked hidden, groups the
 * rest under header rows and pushes the list to the view. A toggle flips one item's defaultValue,
 * redraws, saves all values as an id-to-boolean map and resends notification values as OneSignal
 * tags. mSettingItemRequest holds the pending request so it can be resubscribed on resume, and it
 * is cleared on completion or error. mSettingsCached holds the shown list and also marks that data
 * is loaded.
 */
package com.renrovo.juventus.jtv.ui.settings;

import android.content.Context;

import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.data.models.config.TempConfig;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.onesignal.OneSignal;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPresenter extends BasePresenter<SettingsMvpView> {
    private static final String TAG = "SettingsPresenter";

    private final ConfigRepository mConfigRepository;
    private Observable<List<SettingItem>> mSettingItemRequest;
    private List<SettingItem> mSettingsCached;
    /**
     * Notification items removed by the filter. They are never shown, but their values are sent to
     * OneSignal on every toggle.
     */
    private List<SettingItem> mNotificationsHiddenCached;

    public SettingsPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository) {
        super(schedulerProvider);
        this.mConfigRepository = configRepository;
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // Only a request that has not yet completed or failed is resubscribed. Once onComplete or
        // onError clears the field, nothing restarts here.
        if (mSettingItemRequest != null) {
            addSubscription(mSettingItemRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    private void createSections(List<SettingItem> list) {
        List<SettingItem> tmp = new ArrayList<>();
        mSettingsCached = list;
        // A null or empty list is cached as is, so a null result leaves loadData free to request
        // again.
        if (mSettingsCached != null && mSettingsCached.size() > 0) {
            Integer oldId = null;
            for (SettingItem item : mSettingsCached) {
                // A header is added whenever the category id differs from the previous item's.
                // Grouping therefore follows input order: ids 1,1,2,1 give
                // header,1,1,header,2,header,1.
                if (oldId == null || !item.category.id.equals(oldId)) {
                    tmp.add(SettingItem.newHeaderInstance(item.category.description));
                    oldId = item.category.id;
                }
                tmp.add(item);
            }
            mSettingsCached = tmp;
        }
    }

    private DisposableObserver<List<SettingItem>> getConfigSubscriber() {
        return new DisposableObserver<List<SettingItem>>() {
            @Override
            public void onComplete() {
                mSettingItemRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mSettingItemRequest = null;
                if (getMvpView() != null) {
                    getMvpView().showError(e);
                }
            }

            @Override
            public void onNext(List<SettingItem> list) {
                // createSections replaces mSettingsCached before showList, so the view receives
                // the list with headers inserted.
                createSections(list);
                if (getMvpView() != null) {
                    getMvpView().showList(mSettingsCached);
                }
            }
        };
    }

    private void startConfigRequest() {
        if (mSettingItemRequest == null) {
            // Reset for each request, because the filter below appends hidden items to it as they
            // stream through.
            mNotificationsHiddenCached = new ArrayList<>();
            mSettingItemRequest = mConfigRepository.getConfigurationWithPrefValues()
                    .flatMap(config -> Observable.fromIterable(new TempConfig(config).settings))
                    .filter(settingItem -> {
                        boolean onesignalHidden = false;
                        if (settingItem.isNotification() && settingItem.isHidden) {
                            onesignalHidden = true;
                        }
                        if (onesignalHidden) {
                            mNotificationsHiddenCached.add(settingItem);
                        }
                        return !onesignalHidden;
                    })
                    .toList()
                    .toObservable()
                    .compose(handleBackgroundRequest());
            addSubscription(mSettingItemRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    public void loadData() {
        // A cached list means data is already loaded. No request starts, and
        // restoreDataOnConfigurationChange redisplays it.
        if (mSettingsCached == null) {
            startConfigRequest();
        }
    }


    public void itemClick(int position, Context context) {
        if (getMvpView() != null) {
            // position indexes the sectioned list the adapter shows, so it lines up with adapter
            // positions. With a header at 0, position 2 is the second setting of the first
            // category.
            mSettingsCached.get(position).defaultValue = !mSettingsCached.get(position).defaultValue;
            getMvpView().showList(mSettingsCached);

            // Saves every entry, header rows included, keyed by id. For duplicate ids the last
            // value put wins.
            mConfigRepository.saveSettings(generateMap());

            // Every visible notification tag is resent, not only the toggled one, followed by the
            // hidden ones with their unchanged values.
            for (SettingItem item : mSettingsCached) {
                if (item.isNotification()) {
                    sendNotificationTgToOneSignal(item.getLocalizedOneSignalTag(context), item.defaultValue);
                }
            }
            if (mNotificationsHiddenCached != null && mNotificationsHiddenCached.size() > 0) {
                for (SettingItem item : mNotificationsHiddenCached) {
                    sendNotificationTgToOneSignal(item.getLocalizedOneSignalTag(context), item.defaultValue);
                }
            }
        }
    }

    private Map<Integer, Boolean> generateMap() {
        Map<Integer, Boolean> map = new HashMap<>();
        for (SettingItem item : mSettingsCached) {
            map.put(item.id, item.defaultValue);
        }
        return map;
    }

    /**
     * Sends one key and its boolean as a OneSignal tag. If put throws JSONException, no tag is
     * sent.
     */
    public void sendNotificationTgToOneSignal(String key, boolean value) {
        try {
            JSONObject keyValuePairs = new JSONObject();
            keyValuePairs.put(key, value);
            OneSignal.sendTags(keyValuePairs);
        } catch (JSONException e) {
        }
    }


    @Override
    protected void restoreDataOnConfigurationChange() {
        // After a configuration change the new view is given the cached list without a new
        // request.
        if (mSettingsCached != null && getMvpView() != null) {
            getMvpView().showList(mSettingsCached);
        }
    }
}
