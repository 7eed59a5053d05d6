package com.renrovo.juventus.jtv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Link;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared set-up of the browse screens' tests: the app pointed at the stand-in backend, and its own preferences. */
public abstract class BrowseTestBase extends PlayerTestSupport {

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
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
    public void clearConfigUrl() {
        System.clearProperty("jtv.config.url");
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
    }

    /** The launcher activity, started as the launcher does. */
    protected static Activity launch() throws Exception {
        return launcher().setup().get();
    }

    /** The launcher activity, not yet created. */
    protected static ActivityController<? extends Activity> launcher() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent);
    }

    /** From the launcher: the splash, then the Home screen it opens. */
    protected static HomeActivity startHome() throws Exception {
        Activity splash = launch();
        Intent home = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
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

    /** Scrolls the list to the position and lets it lay out the rows that come into view. */
    protected static void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
