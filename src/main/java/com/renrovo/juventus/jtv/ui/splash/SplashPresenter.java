/*
 * Runs the splash startup: one combined request loads the config, rejects app versions that the
 * startup endpoint marks as too old, fetches the menu, notification settings and login content,
 * and waits at least two seconds. Its result is cached, then OneSignal tags are brought in line
 * with the notification settings before the view is sent home. init must precede loadData so the
 * chosen environment is applied, and the pending request is kept in a field so it can be
 * subscribed again on resume.
 */
package com.renrovo.juventus.jtv.ui.splash;

import android.util.Log;
import android.util.Pair;

import com.renrovo.juventus.jtv.data.common.VersionUpdateException;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.data.models.config.TempConfig;
import com.renrovo.juventus.jtv.data.repository.AppRepository;
import com.renrovo.juventus.jtv.data.repository.ConfigRepository;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.base.presenters.BasePresenter;
import com.renrovo.juventus.jtv.utils.Utils;
import com.onesignal.OneSignal;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import app.card.contract.SchedulerProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter extends BasePresenter<SplashMvpView> {
    /**
     * Guards loadData so the splash request starts only on its first call.
     */
    private boolean mFirstLoad = true;
    /**
     * Set when the version check fails; later loadData calls re-show the blocking dialog instead
     * of restarting the request.
     */
    private boolean mVersionBlock = false;
    /**
     * Filled by init; if init is never called, the empty default is what gets applied to the
     * config repository.
     */
    private String mEnvironmentType = "";

    private ConfigRepository mConfigRepository;
    private AppRepository mAppRepository;
    private UserRepository mUserRepository;

    /**
     * Held while the request is pending so subscribeRequestsOnResume can attach again; cleared on
     * completion or error, which lets startRequest build a new one.
     */
    private Observable<Pair<List<Item>, List<SettingItem>>> mSplashRequest;
    private Observable<List<SettingItem>> mSettingItemRequest;

    /**
     * Menu items and notification settings from the last result, read later from OneSignal
     * callbacks by refreshPushSubscription and navigateToHome.
     */
    private List<Item> mItemsCached;
    private List<SettingItem> mNotificationsCached;

    public SplashPresenter(SchedulerProvider schedulerProvider, ConfigRepository configRepository, AppRepository appRepository, UserRepository userRepository) {
        super(schedulerProvider);
        mConfigRepository = configRepository;
        mAppRepository = appRepository;
        mUserRepository = userRepository;
    }

    /**
     * combineLatest emits only after every source has emitted, so the delayed source holds the
     * first result for at least two seconds. The startup endpoint's url feeds the menu request,
     * unless its minimum version asks for an update (VersionUpdateException). Only the menu items
     * and notification settings are kept; the delay value and login content are dropped.
     */
    private Observable<Pair<List<Item>, List<SettingItem>>> buildObservable() {
        return Observable.combineLatest(
                mConfigRepository.getConfig()
                        .flatMap(config -> {
                            // Applies the environment resolved by init before the startup endpoint
                            // is looked up.
                            mConfigRepository.setEnvironmentType(mEnvironmentType);
                            Pair<String, String> startup = mConfigRepository.getUrlAndMinVersionForEndPointByType("startup");
                            if (versionIsNotValid(startup.second)) {
                                return Observable.<String>error(new VersionUpdateException());
                            }
                            return Observable.just(startup.first);
                        })
                        .flatMap(startupUrl -> mAppRepository.getMenu(startupUrl)),
                getNotificationItemsObservable(),
                Observable.just(new Object()).delay(2, TimeUnit.SECONDS),
                mUserRepository.loadLoginContent(),
                (itemsList, settingItems, splashDelay, loginContent) -> new Pair<>(itemsList, settingItems));
    }

    /**
     * Stores each emitted settings list as the notification cache and clears mSettingItemRequest
     * when the stream ends, whether by completion or error.
     */
    private DisposableObserver<List<SettingItem>> getConfigSubscriber() {
        return new DisposableObserver<List<SettingItem>>() {
            @Override
            public void onComplete() {
                mSettingItemRequest = null;
            }

            @Override
            public void onError(Throwable e) {
                mSettingItemRequest = null;
            }

            @Override
            public void onNext(List<SettingItem> settings) {
                mNotificationsCached = settings;
            }
        };
    }

    private DisposableObserver<Pair<List<Item>, List<SettingItem>>> getSplashSubscriber() {
        return new DisposableObserver<Pair<List<Item>, List<SettingItem>>>() {
            @Override
            public void onComplete() {
                mSplashRequest = null;
            }

            // A version failure sets mVersionBlock so loadData can show the dialog again; any
            // other error goes to the view's generic error display.
            @Override
            public void onError(Throwable e) {
                mSplashRequest = null;
                if (e instanceof VersionUpdateException) {
                    mVersionBlock = true;
                    getMvpView().showBlockingDialog();
                } else {
                    getMvpView().showError(e);
                }
            }

            @Override
            public void onNext(Pair<List<Item>, List<SettingItem>> result) {
                mNotificationsCached = result.second;
                mItemsCached = result.first;
                refreshPushSubscription();
            }
        };
    }

    /**
     * Looks up the homepage item by its rel in the cached menu and passes it to the view; if the
     * view has detached in the meantime, nothing happens.
     */
    private void navigateToHome() {
        Log.d(TAG, "one signal navigate to home called");
        final Item centralItem = Utils.getItemByRel(mItemsCached, "d3:actions:homepage");

        if (getMvpView() != null) {
            Log.d(TAG, "one signal navigate to home");
            getMvpView().navigateToHome(centralItem);
        }
    }

    /**
     * Fetches the device's OneSignal tags, collects the stale ones, replaces them with localized
     * tags, and navigates home on every path: null tags, nothing stale, or either outcome of
     * sendTags.
     */
    private void refreshPushSubscription() {
        Log.d(TAG, "one signal refresh subscription called");
        final List<String> notificationToRefresh = new ArrayList<>();
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags == null) {
                    Log.d(TAG, "one signal navigate to home, tags null");
                    navigateToHome();
                    return;
                }

                Log.d(TAG, "one signal tags available: " + tags.toString());

                for (Iterator<String> iter = tags.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    try {
                        Object value = tags.opt(key);
                        // Only keys whose value is JSON null or the string "true" are checked; a
                        // tag with any other value is left alone.
                        if (!tags.isNull(key) && !"true".equals(value))
                            continue;

                        // A key is stale when no notification setting's localized tag equals it,
                        // ignoring case; e.g. key "news_en" against localized tag "news_it" is
                        // stale.
                        boolean correspondingTagFound = false;
                        for (SettingItem itemNotification : mNotificationsCached) {
                            if (key.equalsIgnoreCase(getMvpView().getLocalizedOneSignalTag(itemNotification))) {
                                correspondingTagFound = true;
                                break;
                            }
                        }
                        if (!correspondingTagFound) {
                            notificationToRefresh.add(key);
                        }
                    } catch (Throwable e) {
                    }
                }

                StringBuilder tagsToRefreshSb = new StringBuilder();

                for (String tagToRefresh : notificationToRefresh) {
                    tagsToRefreshSb.append(tagToRefresh).append(", ");
                }

                Log.d(TAG, "one signal tags to refresh: " + tagsToRefreshSb);

                // Stale tags are deleted, then each setting whose raw oneSignalTag occurs inside a
                // stale key is sent under its localized name with true; continuing the example,
                // "news_en" contains "news", so {"news_it": true} is sent.
                if (notificationToRefresh.size() > 0 && getMvpView() != null) {

                    OneSignal.deleteTags(notificationToRefresh);

                    JSONObject notificationToSend = new JSONObject();

                    for (String key : notificationToRefresh) {
                        for (SettingItem itemNotification : mNotificationsCached) {
                            if (key.contains(itemNotification.oneSignalTag)) {
                                try {
                                    notificationToSend.put(getMvpView().getLocalizedOneSignalTag(itemNotification), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    Log.d(TAG, "one signal tags to send: " + notificationToSend.toString());

                    // Both callbacks navigate home, so a failed tag update does not leave the user
                    // on the splash screen.
                    OneSignal.sendTags(notificationToSend, new OneSignal.ChangeTagsUpdateHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            Log.d(TAG, "one signal tags sent success");
                            navigateToHome();
                        }

                        @Override
                        public void onFailure(OneSignal.SendTagsError sendTagsError) {
                            Log.d(TAG, "one signal tags sent failure");
                            navigateToHome();
                        }
                    });

                } else {
                    Log.d(TAG, "one signal navigate to home, tags are 0");
                    navigateToHome();
                }
            }
        });
    }

    /**
     * Wraps the preference-backed config in TempConfig, streams its settings, keeps the
     * notification ones and collects them into one list, which is emitted even when empty.
     */
    private Observable<List<SettingItem>> getNotificationItemsObservable() {
        return mConfigRepository.getConfigurationWithPrefValues()
                .flatMap(config -> Observable.fromIterable(new TempConfig(config).settings))
                .filter(SettingItem::isNotification)
                .toList().toObservable()
                .compose(handleBackgroundRequest());
    }

    /**
     * Does nothing while a request is held, so repeated calls never start a second one.
     */
    private void startRequest() {

        if (mSplashRequest == null) {
            mSplashRequest = buildObservable()
                    .compose(handleBackgroundRequest());
            addSubscription(mSplashRequest.subscribeWith(getSplashSubscriber()));
        }
    }

    @Override
    protected boolean showCustomLoading() {
        return true;
    }

    @Override
    protected void subscribeRequestsOnResume() {
        if (mSplashRequest != null)
            addSubscription(mSplashRequest.subscribeWith(getSplashSubscriber()));
    }

    @Override
    protected void restoreDataOnConfigurationChange() {

    }

    /**
     * Parses the startup endpoint's minimum version and requires an update only above 36: "37"
     * gives true, "36" gives false, and a non-numeric or null value gives false through the
     * NumberFormatException branch.
     */
    private boolean versionIsNotValid(String cmsVersion) {
        boolean mandatoryUpdate;
        try {
            int cmsVersionInt = Integer.valueOf(cmsVersion);

            mandatoryUpdate = cmsVersionInt > 36;
        } catch (NumberFormatException nfe) {
            mandatoryUpdate = false;
        }

        return mandatoryUpdate;
    }

    /**
     * Stores the environment as resolved by the config repository; call it before loadData,
     * because the request applies this value.
     */
    public void init(String environmentType) {
        mEnvironmentType = mConfigRepository.initEnvironment(environmentType);
    }

    /**
     * The first call starts the request; later calls only re-show the blocking dialog, and only
     * once a version failure has been recorded.
     */
    public void loadData() {
        if (mFirstLoad) {
            mFirstLoad = false;
            startRequest();
        } else if (mVersionBlock) {
            getMvpView().showBlockingDialog();
        }
    }

    public void setViewHeight(int height) {
        mAppRepository.setViewHeight(height);
    }
}
