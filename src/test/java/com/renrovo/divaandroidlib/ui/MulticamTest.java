/*
 * openCameras waits for the push engine's play-by-play to deliver the goal1 commentary item, then
 * repeats what the timeline's multicam button does. It sets the current item, loads the item's
 * cameras through the service's own fetch and turns multicam mode on. That opens a
 * MulticamFragment with its own DivaEngine, which is found by searching the fragment managers
 * recursively. The tests then change camera by paging the multicam view or by clicking a camera in
 * the pitch view.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay;
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** Multicam: the goal item's video reference opens the multicam cover with its camera pages; a swipe changes camera. */
public class MulticamTest extends PlayerTestSupport {

    /**
     * The search is depth-first over each fragment and its children. Child managers are read only
     * for fragments with a host, since getChildFragmentManager throws on a fragment with none.
     */
    private static MulticamFragment multicam(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MulticamFragment) return (MulticamFragment) f;
            MulticamFragment inner = f.getHost() != null ? multicam(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static DivaEngine openCameras(DivaActivity activity, DivaEngine engine) throws Exception {
        PlayByPlayBodyPbpCom goal = await(() -> {
            for (PlayByPlay item : engine.pushService.getPlayByPlayItems()) {
                if (item.body instanceof PlayByPlayBodyPbpCom
                        && "goal1".equals(((PlayByPlayBodyPbpCom) item.body).videoRef)) return (PlayByPlayBodyPbpCom) item.body;
            }
            return null;
        });
        assertNotNull(goal);

        // as the timeline details' multicam button does
        engine.multicamService.setMulticamPbpCurrent(goal);
        // Both lambdas return kotlin.Unit.INSTANCE because the service takes Kotlin functions
        // returning Unit. The first fetches a URL, and the second turns multicam mode on once the
        // camera list arrives.
        engine.multicamService.load(goal, (url, cb) -> { engine.multicamService.fetch(url, cb); return kotlin.Unit.INSTANCE; },
                list -> { engine.multicamService.setMulticamMode(true); return kotlin.Unit.INSTANCE; });
        MulticamFragment fragment = await(() -> multicam(activity.getSupportFragmentManager()));
        assertNotNull(fragment);
        // Two video datas mean two cameras, and the pager below must count the same two pages.
        assertEquals(2, engine.multicamService.getVideoDatas().size());
        // The multicam fragment runs its own engine, separate from the main player's, and that
        // engine must reach PLAYING by itself.
        DivaEngine cams = fragment.getEngine();
        assertNotNull(await(() -> cams.mediaPlayerService.getState() == State.PLAYING ? true : null));
        assertEquals(2, cams.uiService.getMulticamPagerTotal());

        return cams;
    }

    @Test
    public void goalItemOpensCamerasAndSwipeChangesCamera() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        DivaEngine cams = openCameras(activity, engine);
        MulticamView view = await(() -> (MulticamView) activity.findViewById(R.id.multicam_view));
        // Selects the second page, index 1.
        view.multicamPagerSelectPage(1);
        // A condition that is true at once makes await idle the looper just once, so the page
        // change is handled before the check.
        await(() -> true);
        assertEquals(1, cams.uiService.getMulticamPagerSelected());
    }

    @Test
    public void pitchViewCameraClickChangesCamera() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        openCameras(activity, engine);
        await(() -> (View) activity.findViewById(R.id.pitch_button)).performClick();
        PitchView pitch = (PitchView) activity.findViewById(R.id.pitch_view);
        // The camera marker must be both present and clickable before the click can count.
        View cam2 = await(() -> { View v = pitch.findViewWithTag("cam2"); return v != null && v.isClickable() ? v : null; });
        cam2.performClick();
        // The current camera is read from the main engine's pitch service, not from the cameras'
        // engine.
        assertNotNull(await(() -> "cam2".equals(engine.pitchService.getCamIdCurrent()) ? true : null));
    }
}
