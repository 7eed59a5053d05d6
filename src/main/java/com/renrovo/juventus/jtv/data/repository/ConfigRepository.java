package com.renrovo.juventus.jtv.data.repository;

import android.content.Context;
import android.util.Pair;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.RetrofitApi;
import com.renrovo.juventus.jtv.data.models.config.Config;
import com.renrovo.juventus.jtv.data.models.config.EndPoint;
import com.renrovo.juventus.jtv.data.models.config.Environment;
import com.renrovo.juventus.jtv.data.models.config.SettingItem;
import com.renrovo.juventus.jtv.data.models.config.TempConfig;
import com.renrovo.juventus.jtv.data.repository.base.BaseRepository;
import com.renrovo.juventus.jtv.data.system.ConfigHelper;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;
import com.renrovo.juventus.jtv.data.system.StaticDataHelper;
import com.renrovo.juventus.jtv.injection.ApplicationContext;

import io.reactivex.Observable;

import app.card.contract.SchedulerProvider;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves the remote config and the helper config, and resolves endpoints and custom parameters for
 * the environment type stored in preferences. Those lookups return empty values until getConfig()
 * has stored a response.
 */
public class ConfigRepository extends BaseRepository {

    public static final String TAG = "ConfigRepository";

    private final RetrofitApi mRetrofitApi;
    private final String mConfigBaseUrl;
    private ConfigHelper mConfigHelper;
    private final StaticDataHelper mStaticDataHelper;
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Filled by the first getConfiguration() call and never cleared for the life of this instance.
     */
    private TempConfig mCachedTempConfig;
    /**
     * Set only by getConfig(). The endpoint and parameter lookups read it and return empty results
     * while it is null.
     */
    private Config mConfigResponse;

    /**
     * Constructor of ConfigRepository
     */
    public ConfigRepository(@ApplicationContext Context context,
                            RetrofitApi retrofitApi,
                            ConfigHelper configHelper,
                            StaticDataHelper staticDataHelper,
                            PreferencesHelper preferencesHelper,
                            SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        mRetrofitApi = retrofitApi;
        mConfigHelper = configHelper;
        mStaticDataHelper = staticDataHelper;
        mPreferencesHelper = preferencesHelper;
        // replaceAll reads the locale string as a replacement pattern, so a '$' or '\' in
        // config_locale is taken as a group reference or an escape. A locale of "it" puts "it" in
        // place of the token.
        // The system property jtv.config.url points the config at another server (e.g. the
        // stand-in backend in stubs/); the placeholder host stays the default.
        mConfigBaseUrl = System.getProperty("jtv.config.url",
                "https://pass.football-club.example/mobile/api/__LOCALE__/config").replaceAll(
                "__LOCALE__",
                context.getString(R.string.config_locale));
    }

    /**
     * Get the config Api from remote endpoint
     *
     * @return Config object
     */
    public Observable<Config> getConfig() {
        // After the first response, device, platform and resolution are not read again and no
        // request is made. Callers get a new Config built from the cached one.
        if (mConfigResponse != null) return Observable.just(new Config(mConfigResponse));
        return mRetrofitApi.getConfig(
                mConfigBaseUrl,
                mStaticDataHelper.getDevice(),
                mStaticDataHelper.getPlatform(),
                mStaticDataHelper.getResolution())
                .compose(handleRetrofitRequest())
                .flatMap(response -> {
                    mConfigResponse = response;
                    return Observable.just(new Config(mConfigResponse));
                });
    }

    /**
     * Get the Config Api
     *
     * @return the tempConfig got from the config helper
     */
    public Observable<TempConfig> getConfiguration() {
        // The helper config is read once. A null result is not kept, so the next call asks the
        // helper again.
        if (mCachedTempConfig != null) return Observable.just(new TempConfig(mCachedTempConfig));
        mCachedTempConfig = mConfigHelper.getConfig();
        return Observable.just(new TempConfig(mCachedTempConfig));
    }

    /**
     * Get the configs Settings values from last user prefs
     *
     * @return The settings list filled with actual user's preferences
     */
    public Observable<TempConfig> getConfigurationWithPrefValues() {
        // User settings are read once, when this method is called, and not each time the result is
        // consumed.
        return Observable.combineLatest(
                getConfiguration(),
                Observable.just(mPreferencesHelper.getSettings()),
                (config, userPrefs) -> {
                    TempConfig tmpConfig = new TempConfig(config);
                    // Only items whose id has a non-null stored value are overridden. The rest
                    // keep the config default, as do all items when userPrefs is null. Example:
                    // stored {3=false} changes only item 3.
                    if (tmpConfig.settings != null && tmpConfig.settings.size() > 0) {
                        for (SettingItem settingItem : tmpConfig.settings)
                            if (userPrefs != null) {
                                Boolean value = userPrefs.get(settingItem.id);
                                if (value != null) settingItem.defaultValue = value;
                            }
                    }
                    return tmpConfig;
                });
    }

    /**
     * Get one of the custom parameter for a config environment type
     * @param key The Key name of the value
     * @return The correct value from config context or ""
     */
    public String getCustomParameterValueByTypeAndKey(String key) {
        // The first environment whose type matches the stored one (ignoring case) and has a
        // non-null customParameters map decides the result. A matching environment without a map
        // is passed over. Null or empty values come back as "".
        String environment = mPreferencesHelper.getEnvironment();
        // If environment is null or empty return empty string
        if (StringUtils.isEmpty(environment) || mConfigResponse == null) {
            return "";
        }
        // There are environments?
        if (mConfigResponse.environments != null) {
            // Cycle to find the correct environment
            for (Environment env : mConfigResponse.environments) {
                if (env.type.equalsIgnoreCase(environment)) {
                    // Get the custom parameters
                    Map<String, String> customParameters = env.customParameters;
                    // There are custom parameters?
                    if (customParameters != null) {
                        String res = customParameters.get(key);
                        // return the value if not empty or return by default an empty string
                        return StringUtils.isEmpty(res) ? "" : res;
                    }
                }
            }
        }
        // Return by default an empty string
        return "";
    }

    /**
     * Get the current environment type from preferences
     *
     * @return type of environment user confirmed
     */
    public Observable<String> getEnvironmentType() {
        return Observable.just(mPreferencesHelper.getEnvironment());
    }


    /**
     * Return the url and the min_app_version of the endpoint based on the environment type and the endpoint type
     *
     * @param endpointType Endpoint type
     * @return The correct url for the endpoint from config context or "", "" as pair
     */
    public Pair<String, String> getUrlAndMinVersionForEndPointByType(String endpointType) {
        // A matching environment that lacks the endpoint does not end the search, so later
        // environments of the same type are tried. The parameter lookup, by contrast, stops at the
        // first matching environment that has a map.
        Pair<String, String> defaultResponse = new Pair<>("", "");
        // Find the correct environment type launched from settings
        String environment = mPreferencesHelper.getEnvironment();
        // If environment is null or empty return the empty pair
        if (StringUtils.isEmpty(environment) || mConfigResponse == null)
            return defaultResponse;
        // There are environments?
        if (mConfigResponse.environments != null) {
            // Cycle to find the correct environment
            for (Environment env : mConfigResponse.environments) {
                if (env.type.equalsIgnoreCase(environment)) {
                    // Get the endpoints
                    List<EndPoint> endPoints = env.endPoints;
                    // There are endpoints?
                    if (endPoints != null) {
                        // Find the correct enpoint by type.
                        for (EndPoint endPoint : endPoints) {
                            if (endPoint.type.equalsIgnoreCase(endpointType)) {
                                // minAppVersion comes from the environment, not the endpoint, so
                                // every endpoint of one environment reports the same value.
                                return new Pair<>(endPoint.url, env.minAppVersion);
                            }
                        }
                    }
                }
            }
        }
        return defaultResponse;
    }

    /**
     * Return the correct configured endpoint based on the environment type and the endpoint type
     *
     * @param endpointType EndPoint Type
     * @return The correct url for the endpoint from config context or ""
     */
    public String getUrlForEndPointByType(String endpointType) {
        // Returns "" when no environment is stored, the config is not loaded yet, or no endpoint
        // type matches.
        return getUrlAndMinVersionForEndPointByType(endpointType).first;
    }

    /**
     * Init the user's environment if not set yet
     *
     * @param defaultEnvType The default environment type
     */
    public String initEnvironment(String defaultEnvType) {
        // Find the correct environment type launched from settings
        String environment = mPreferencesHelper.getEnvironment();
        // if null then nothing set. Use the default one
        if (environment == null) {
            // Storing the default means later calls return it directly instead of falling back
            // again.
            mPreferencesHelper.setEnvironment(defaultEnvType);
            return defaultEnvType;
        }
        // Only null counts as unset. A stored empty string is returned as it is, although the
        // lookups above treat it as no environment.
        return environment;
    }

    /**
     * Check if welcome activity is shown already
     * @return Need to show welcome activity or not
     */
    public boolean needToShowWelcome() {
        return mPreferencesHelper.needToShowWelcome();
    }

    /**
     * Save the user's preference immediately related to the Settings
     *
     * @param userPrefs User settings
     */
    public void saveSettings(Map<Integer, Boolean> userPrefs) {
        mPreferencesHelper.setSettings(userPrefs);
    }

    /**
     * Set dont need to show welcome activity
     */
    public void setDontNeedToShowWelcome() {
        mPreferencesHelper.setDontNeedToShowWelcome();
    }

    /**
     * Set the actual environment chosen by the user in settings
     *
     * @param environmentType Current environment
     */
    public void setEnvironmentType(String environmentType) {
        // Takes effect on the next lookup, because each lookup reads the environment from
        // preferences. The cached config is kept.
        mPreferencesHelper.setEnvironment(environmentType);
    }

}
