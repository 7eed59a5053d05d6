/*
 * Wraps one private SharedPreferences file with typed getters that have fixed defaults, and
 * setters that write synchronously through commit. Login content and the settings map are stored
 * as Gson JSON strings under single keys. Methods that return an Observable do their reading or
 * writing when called and simply emit the result.
 */
package com.renrovo.juventus.jtv.data.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.juventus.jtv.data.models.auth.LoginContent;
import com.renrovo.juventus.jtv.injection.ApplicationContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PreferencesHelper  {
    public static final String MY_PREFERENCES = "preferences_key";

    public static final String VIEW_HEIGHT = "view_height";
    public static final String NEED_TO_SHOW_WELCOME = "need_to_show_welcome";
    public static final String LOGINCONTENT = "LoginContent";

    public static final String FIRST_ACCESS = "first_access";

    public static final String NEED_TO_MIGRATE_LOGIN_PREF = "need_to_migrate_login_pref";

    public static final String SETTINGS = "settings";
    public static final String ENVIRONMENT = "environment";

    private final SharedPreferences mPref;

    public PreferencesHelper(@ApplicationContext Context context) {
        this.mPref = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void clear() {
        mPref.edit().clear().apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return mPref.getBoolean(key, false);
    }

    public String getEnvironment() {
        return getString(ENVIRONMENT);
    }

    public int getInt(String key) {
        // A missing key reads as -1, unlike getViewHeight, which defaults to 0.
        return mPref.getInt(key, -1);
    }

    public Observable<LoginContent> getLoginContent() {
        // The read runs when this is called, not on subscription; a missing key gives a null
        // string, which Gson turns into null and so into an empty LoginContent, while malformed
        // JSON throws here.
        LoginContent loginContent = new Gson().fromJson(getString(LOGINCONTENT), LoginContent.class);
        return Observable.just(loginContent == null ? new LoginContent() : loginContent);
    }

    public Map<Integer, Boolean> getSettings() {
        String settings = getString(SETTINGS);
        // A missing or "" value gives an empty map instead of asking Gson to parse it.
        if (StringUtils.isEmpty(settings))
            return new HashMap<>();

        // The TypeToken keeps the full generic type, so Gson builds Integer keys from the JSON
        // object's string keys.
        Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
        return new Gson().fromJson(settings, type);
    }

    public String getString(String key) {
        return mPref.getString(key, null);
    }

    public int getViewHeight() {
        return mPref.getInt(VIEW_HEIGHT, 0);
    }

    public Observable<Boolean> needToMigrateLogin() {
        // Defaults to true, so migration counts as pending until the flag is explicitly stored as
        // false.
        return Observable.just(mPref.getBoolean(NEED_TO_MIGRATE_LOGIN_PREF, true));
    }

    public boolean needToShowWelcome() {
        // Defaults to true until setDontNeedToShowWelcome stores false.
        return mPref.getBoolean(NEED_TO_SHOW_WELCOME, true);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        // commit writes to disk synchronously on the calling thread, unlike clear, which uses
        // apply and writes in the background.
        editor.commit();
    }

    public void setDontNeedToShowWelcome() {
        setBoolean(NEED_TO_SHOW_WELCOME, false);
    }

    public void setEnvironment(String value) {
        setString(ENVIRONMENT, value);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public Observable<Boolean> setLoginContent(LoginContent loginContent) {
        // The write has already happened by the time the Observable exists, and it emits true
        // whatever commit returned.
        setString(LOGINCONTENT, new Gson().toJson(loginContent));
        return Observable.just(true);
    }

    public void setNeedToMigrateLoginPref(boolean value) {
        setBoolean(NEED_TO_MIGRATE_LOGIN_PREF, value);
    }

    public void setSettings(Map<Integer, Boolean> settings) {
        setString(SETTINGS, new Gson().toJson(settings));
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setViewHeight(int value) {
        setInt(VIEW_HEIGHT, value);
    }
}
