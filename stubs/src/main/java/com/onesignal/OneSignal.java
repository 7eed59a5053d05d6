/*
 * Stand-in for the OneSignal push SDK's OneSignal class (the real 3.x SDK queues every call until
 * its init, which registers the device with its servers; the app never calls init). Only the
 * members the app calls. Tags are kept on the device (SharedPreferences "onesignal_stand_in");
 * no push registration happens, so idsAvailable reports a device id and a null registration id.
 * Callbacks arrive on the main Looper.
 */
package com.onesignal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

public class OneSignal {

    private static final String PREFS = "onesignal_stand_in";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_USER_ID = "user_id";

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface ChangeTagsUpdateHandler {
        void onSuccess(JSONObject tags);

        void onFailure(SendTagsError error);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class SendTagsError {
        private final int code;
        private final String message;

        SendTagsError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** The stored tags, or null when none were ever sent. */
    public static void getTags(final GetTagsHandler handler) {
        final JSONObject tags = readTags();
        post(() -> handler.tagsAvailable(tags));
    }

    public static void sendTags(JSONObject tags) {
        sendTags(tags, null);
    }

    /** Merges the tags into the stored ones; an empty-string value deletes its key. */
    public static void sendTags(JSONObject tags, final ChangeTagsUpdateHandler handler) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            if (handler != null) post(() -> handler.onFailure(new SendTagsError(-1, "no application context")));
            return;
        }
        JSONObject stored = readTags();
        if (stored == null) stored = new JSONObject();
        try {
            for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = tags.get(key);
                if ("".equals(value)) {
                    stored.remove(key);
                } else {
                    stored.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            if (handler != null) post(() -> handler.onFailure(new SendTagsError(-1, e.getMessage())));
            return;
        }
        prefs.edit().putString(KEY_TAGS, stored.toString()).apply();
        final JSONObject result = stored;
        if (handler != null) post(() -> handler.onSuccess(result));
    }

    public static void deleteTags(Collection<String> keys) {
        JSONObject stored = readTags();
        SharedPreferences prefs = prefs();
        if (stored == null || prefs == null) return;
        for (String key : keys) stored.remove(key);
        prefs.edit().putString(KEY_TAGS, stored.toString()).apply();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        SharedPreferences prefs = prefs();
        String userId = null;
        if (prefs != null) {
            userId = prefs.getString(KEY_USER_ID, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_USER_ID, userId).apply();
            }
        }
        final String id = userId;
        post(() -> handler.idsAvailable(id, null));
    }

    private static JSONObject readTags() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_TAGS, null);
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context context = applicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The SDK is never initialised with a Context, so the running application is looked up. */
    private static Context applicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
