package com.renrovo.divaandroidlib;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.ui.DivaFragment;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;
import com.renrovo.juventus.jtv.ui.player.DivaSettings;

import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * Shared setup of the tests: the stand-in backend, DivaActivity opened the way the app opens it
 * (DivaSettings with an item link under /player/settings/), a loop that idles the main looper
 * while the io threads work, and the look-ups of views that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestSupport {

    protected BackendServer backend;
    protected ActivityController<DivaActivity> controller;
    /** The player fragment of the player the test opened. */
    protected DivaFragment fragment;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that already finished
            }
        }
        backend.stop();
    }

    /** Opens DivaActivity on the item link {@code /player/settings/<settings>} (e.g. "flash.xml"). */
    protected DivaActivity openPlayer(String settings, String videoId, String user) {
        DivaActivity activity = build(settings, videoId, user, DivaActivity.LAUNCH_MODE_FULLSCREEN);
        fragment = (DivaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        return activity;
    }

    /** The same, then waits until it plays. */
    protected DivaActivity open(String settings, String videoId) throws InterruptedException {
        DivaActivity activity = openPlayer(settings, videoId, "session-1");
        awaitState(State.PLAYING);
        return activity;
    }

    /** A player the test builds itself (other DivaFragment.newInstance arguments) from the settings URL the app asks for. */
    protected DivaActivity openWith(String settings, BiFunction<DivaActivity, String, DivaFragment> create)
            throws InterruptedException {
        DivaActivity activity = build(settings, "", "session-1", DivaActivity.LAUNCH_MODE_EMBEDDED);
        fragment = create.apply(activity, backend.getBaseUrl() + "/player/settings/v_48/" + settings.replace("flash", "mobile"));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, fragment).commitNow();
        awaitState(State.PLAYING);
        return activity;
    }

    private DivaActivity build(String settings, String videoId, String user, int launchMode) {
        DivaSettings divaSettings = DivaSettings.create(null, backend.getBaseUrl() + "/player/settings/" + settings,
                videoId, "DIVA_TOKEN_PLACEHOLDER", user);
        Intent intent = DivaActivity.getCallingIntent(RuntimeEnvironment.getApplication(), launchMode, divaSettings);
        controller = Robolectric.buildActivity(DivaActivity.class, intent).setup();
        return controller.get();
    }

    /** The engine of the player fragment. */
    protected DivaEngine engine() {
        return fragment.getEngine();
    }

    /** Waits (two rounds: the first player of a test run is slow to set up) until the player is in state. */
    protected void awaitState(State state) throws InterruptedException {
        Supplier<Boolean> reached = () -> engine() != null && engine().mediaPlayerService.getState() == state;
        if (await(reached) == null && await(reached) == null)
            throw new AssertionError("player state " + (engine() == null ? null : engine().mediaPlayerService.getState()) + ", not " + state);
    }

    /**
     * Idles the main looper, moving its clock on with real time, until condition gives a value other than null and
     * false (or about 10 s pass; then null).
     */
    protected static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper's clock forward (animations, delayed hides). */
    protected static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        return (V) fragment.getView().findViewById(id);
    }

    protected boolean shown(int id) {
        View v = view(id);
        return v != null && v.isShown();
    }

    /** Clicks like a tap and runs what the click posts (the screen launches, ButterKnife's re-enabling of clicks). */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A single tap in the middle of a view. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A shown TextView under v whose text is text, or null. */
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

    /** The first view under root of the given class whose TextView (itself or a child) shows text (any, for null). */
    protected static <V extends View> V find(View root, Class<V> cls, String text) {
        if (cls.isInstance(root) && (text == null || hasText(root, text))) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list (ListView or RecyclerView) that shows text, as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(View list, String text) {
        if (list instanceof ListView) {
            ListAdapter a = ((ListView) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View r = a.getView(i, null, (ListView) list);
                if (hasText(r, text)) return r;
            }
            return null;
        }
        RecyclerView rv = (RecyclerView) list;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (hasText(h.itemView, text)) return h.itemView;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
