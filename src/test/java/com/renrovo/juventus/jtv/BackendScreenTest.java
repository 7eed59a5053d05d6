package com.renrovo.juventus.jtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * Set-up shared by the screen tests: the stand-in backend with the app's config url pointed at it,
 * the preferences the splash would have left (environment PROD, welcome already shown), and
 * waiting while the io threads work.
 */
public abstract class BackendScreenTest {

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("jtv.config.url", backend.getConfigUrl());
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putBoolean("need_to_show_welcome", false).putString("environment", "PROD").commit();
    }

    @After
    public void stopBackend() {
        // ButterKnife's click debouncing is static: let its re-enable run before the next test
        ShadowLooper.idleMainLooper();
        System.clearProperty("jtv.config.url");
        backend.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
    }

    /** An item as the backend sends it; ${BASE_URL} becomes the backend's url. */
    protected Item item(String json) {
        return new Gson().fromJson(json.replace("${BASE_URL}", backend.getBaseUrl()), Item.class);
    }

    protected Item homeItem() {
        return item("{\"id\":\"home\",\"title\":\"Home\",\"links\":[{\"rel\":\"d3:actions:homepage\",\"href\":\"${BASE_URL}/content/home\"}]}");
    }

    /** Idles the main looper until the condition gives a value (about 10 s at most). */
    protected static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    protected Intent awaitStarted() throws InterruptedException {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    /** The view of the fragment in the screen's content frame (the drawer menu has views with the same ids). */
    protected static View content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message of the latest dialog still showing, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
