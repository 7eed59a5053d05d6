package com.renrovo.juventus.jtv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Link;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/** Shared set-up of the browse screens' tests: the stand-in backend and the app's own preferences. */
public abstract class BrowseTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("jtv.config.url", backend.getConfigUrl());
        // What the splash leaves behind on a start: the environment chosen, the welcome screen done.
        prefs().edit().putString("environment", "PROD").putBoolean("need_to_show_welcome", false).commit();
        // ButterKnife turns clicks off until a posted runnable turns them on again; a test that ended before it ran
        // (the looper is reset between tests) would leave them off for every later test in this JVM.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopBackend() {
        System.clearProperty("jtv.config.url");
        backend.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
    }

    /** The launcher activity, started as the launcher does. */
    protected static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A menu or content item whose first link points at the backend, as the menu would pass it. */
    protected Item item(String title, String rel, String path) {
        Link link = new Link();
        link.rel = rel;
        link.href = backend.getBaseUrl() + path;
        Item item = new Item();
        item.id = title;
        item.title = title;
        item.links = Collections.singletonList(link);
        return item;
    }

    protected static Intent intent(Class<? extends Activity> cls, Item item) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("item", item);
    }

    /** Lets the io threads and the main-thread callbacks run until the condition gives a value. */
    protected static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Clicks like a tap and runs what the click posts (the screen launches, ButterKnife's re-enabling of clicks).
     */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list to the position and lets it lay out the rows that come into view. */
    protected static void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
