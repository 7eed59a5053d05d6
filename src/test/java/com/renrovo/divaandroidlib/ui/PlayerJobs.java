package com.renrovo.divaandroidlib.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;

import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/** Opens the player as the app does (DivaActivity, or an embedded DivaFragment) and waits on it. */
final class PlayerJobs {
    final FragmentActivity activity;
    DivaFragment fragment;

    private PlayerJobs(FragmentActivity activity, DivaFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** settings: "flash.xml" (on demand) or "flash_live.xml"; the app rewrites it to v_48/mobile*.xml. */
    static PlayerJobs open(BackendServer backend, String settings, String videoId) throws InterruptedException {
        PlayerJobs p = start(backend, settings, videoId);
        p.awaitState(State.PLAYING);
        return p;
    }

    /** The same, without waiting for playback. */
    static PlayerJobs start(BackendServer backend, String settings, String videoId) {
        DivaSettings s = DivaSettings.create(null, backend.getBaseUrl() + "/player/settings/" + settings, videoId, "key", "user");
        FragmentActivity a = Robolectric.buildActivity(DivaActivity.class, DivaActivity.getCallingIntent(
                RuntimeEnvironment.getApplication(), DivaActivity.LAUNCH_MODE_FULLSCREEN, s)).setup().get();
        return new PlayerJobs(a, (DivaFragment) a.getSupportFragmentManager().getFragments().get(0));
    }

    /** An embedded player in the activity's own container. */
    static PlayerJobs openEmbedded(BackendServer backend, String settings, String videoId) throws InterruptedException {
        DivaSettings s = DivaSettings.create(null, backend.getBaseUrl() + "/player/settings/" + settings, videoId, "key", "user");
        DivaActivity a = Robolectric.buildActivity(DivaActivity.class, DivaActivity.getCallingIntent(
                RuntimeEnvironment.getApplication(), DivaActivity.LAUNCH_MODE_EMBEDDED, s)).setup().get();
        String url = backend.getBaseUrl() + "/player/settings/v_48/" + settings.replace("flash", "mobile");
        DivaFragment f = DivaFragment.newInstance(a, EmbedMode.EMBEDDED, url, videoId, null, null,
                "settings error", "network error", null, null, a);
        a.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, f).commitNow();
        PlayerJobs p = new PlayerJobs(a, f);
        p.awaitState(State.PLAYING);
        return p;
    }

    /** A player the test builds itself (other DivaFragment.newInstance arguments), in the activity's container. */
    static PlayerJobs openWith(BackendServer backend, String settings, java.util.function.BiFunction<DivaActivity, String, DivaFragment> create)
            throws InterruptedException {
        DivaSettings s = DivaSettings.create(null, backend.getBaseUrl() + "/player/settings/" + settings, "", "key", "user");
        DivaActivity a = Robolectric.buildActivity(DivaActivity.class, DivaActivity.getCallingIntent(
                RuntimeEnvironment.getApplication(), DivaActivity.LAUNCH_MODE_EMBEDDED, s)).setup().get();
        DivaFragment f = create.apply(a, backend.getBaseUrl() + "/player/settings/v_48/" + settings.replace("flash", "mobile"));
        a.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, f).commitNow();
        PlayerJobs p = new PlayerJobs(a, f);
        p.awaitState(State.PLAYING);
        return p;
    }

    DivaEngine engine() {
        return fragment.getEngine();
    }

    void awaitState(State state) throws InterruptedException {
        await(() -> engine() != null && engine().getMediaPlayerService().getState() == state ? true : null);
        if (engine().getMediaPlayerService().getState() != state)
            throw new AssertionError("player state " + engine().getMediaPlayerService().getState() + ", not " + state);
    }

    /** Lets the io threads and the main-thread callbacks (with the main clock) run until the condition holds (10 s at most). */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idleFor(50);
            T value = condition.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper's clock forward (animations, delayed hides). */
    static void idleFor(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    <V extends View> V view(int id) {
        return (V) fragment.getView().findViewById(id);
    }

    boolean shown(int id) {
        View v = view(id);
        return v != null && v.isShown();
    }

    /** The first view under root of the given class whose TextView (itself or a child) shows text (any, for null). */
    static <V extends View> V find(View root, Class<V> cls, String text) {
        if (cls.isInstance(root) && (text == null || hasText(root, text))) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list (ListView or RecyclerView) that shows text, as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(View list, String text) {
        if (list instanceof android.widget.ListView) {
            android.widget.ListAdapter a = ((android.widget.ListView) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View r = a.getView(i, null, (android.widget.ListView) list);
                if (hasText(r, text)) return r;
            }
            return null;
        }
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        androidx.recyclerview.widget.RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (hasText(h.itemView, text)) return h.itemView;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView) return text.contentEquals(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    void click(int id) {
        View v = view(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A single tap in the middle of a view. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
    }
}
