/*
 * Loads notification settings from the configuration merged with stored preference values. It
 * splits them into visible ones, shown for toggling, and hidden ones, kept aside. On next it saves
 * the visible choices, sends every choice as a OneSignal tag and closes the screen. loadData
 * starts the request only while nothing is cached, and mSettingItemRequest marks a request in
 * flight until it ends. itemClick flips a cached setting and redraws, and onNextClick does nothing
 * until the list has arrived.
 */
package com.renrovo.juventus.jtv.ui.welcome;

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

public class WelcomePresenter extends BasePresenter<WelcomeMvpView> {

    @SuppressWarnings("unused")
    private static final String TAG = WelcomePresenter.class.getSimpleName();


    // requests
    private Observable<List<SettingItem>> mSettingItemRequest;

    // data
    private List<SettingItem> mNotificationsCached;
    /**
     * Hidden notification settings collected by the filter; they are not shown and not saved
     * through generateMap, but they are still sent as tags.
     */
    private List<SettingItem> mNotificationsHiddenCached;

    // repo
    private final ConfigRepository mConfigRepository;

    public WelcomePresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository) {
        super(schedulerProvider);
        mConfigRepository = configRepository;
    }


    /**
     * Maps each visible setting's id to its current on/off value; a duplicate id keeps the last
     * value, and hidden settings are left out.
     */
    private Map<Integer, Boolean> generateMap() {
        Map<Integer, Boolean> toSave = new HashMap<>();
        for (SettingItem item : mNotificationsCached) {
            toSave.put(item.id, item.defaultValue);
        }

        return toSave;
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
                getMvpView().showError(e);
            }

            @Override
            public void onNext(List<SettingItem> list) {
                mNotificationsCached = list;
                getMvpView().showList(mNotificationsCached);
            }
        };
    }

    private void startConfigRequest() {
        if (mSettingItemRequest == null) {
            // Reset before the stream runs, because the filter below appends to it as items pass
            // through.
            mNotificationsHiddenCached = new ArrayList<>();
            mSettingItemRequest = mConfigRepository.getConfigurationWithPrefValues()
                    .flatMap(config -> Observable.fromIterable((new TempConfig(config).settings))).filter(si -> si.isNotification()).filter(si -> {
                        if (si.isHidden) {
                            mNotificationsHiddenCached.add(si);
                            return false;
                        }
                        return true;
                    }).toList().toObservable().compose(handleBackgroundRequest());
            addSubscription(mSettingItemRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    @Override
    protected void restoreDataOnConfigurationChange() {
        if (mNotificationsCached != null) {
            getMvpView().showList(mNotificationsCached);
        }
    }

    @Override
    protected void subscribeRequestsOnResume() {
        // Subscribes a fresh observer to the request still marked as in flight; when none is
        // pending, nothing happens.
        if (mSettingItemRequest != null) {
            addSubscription(mSettingItemRequest.subscribeWith(getConfigSubscriber()));
        }
    }

    /**
     * Flips the on/off value of the visible setting at that position and redraws the whole list.
     * It does nothing without a view or before a non-empty list has loaded. The position indexes
     * mNotificationsCached, which matches the adapter's order because showList hands the adapter
     * this same list.
     */
    public void itemClick(int positionInArray) {
        if (getMvpView() == null || mNotificationsCached == null || mNotificationsCached.size() <= 0)
            return;
        mNotificationsCached.get(positionInArray).defaultValue = !mNotificationsCached.get(positionInArray).defaultValue;
        getMvpView().showList(mNotificationsCached);
    }

    public void onNextClick(Context context) {
        // Ignored until the list is loaded.
        if (mNotificationsCached == null)
            return;

        // disable welcome
        mConfigRepository.setDontNeedToShowWelcome();

        // save default settings
        mConfigRepository.saveSettings(generateMap());

        // Visible settings are sent first, then hidden ones, each with its current value and one
        // tag per call.
        for (SettingItem si : mNotificationsCached) {
            sendNotificationTgToOneSignal(si.getLocalizedOneSignalTag(context), si.defaultValue);
        }
        if (mNotificationsHiddenCached != null && mNotificationsHiddenCached.size() > 0) {
            for (SettingItem si : mNotificationsHiddenCached) {
                sendNotificationTgToOneSignal(si.getLocalizedOneSignalTag(context), si.defaultValue);
            }
        }

        if (getMvpView() != null)
            getMvpView().closeWelcome();
    }

    /**
     * Wraps the tag and value in a one-key JSON object for OneSignal.sendTags; if building the
     * object throws JSONException, no tag is sent.
     */
    public void sendNotificationTgToOneSignal(String tag, boolean value) {
        try {
            JSONObject json = new JSONObject();
            json.put(tag, value);
            OneSignal.sendTags(json);
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing once the list is cached, and startConfigRequest also refuses to start a second
     * request while one is in flight.
     */
    public void loadData() {
        if (mNotificationsCached == null)
            startConfigRequest();
    }
}
