/*
 * Both tests open a video until it plays and then check that the ad services stood aside. The
 * pre-roll test reads the ADV service's phase and flag, and the DAI test reads the DAI service's
 * flag. Each then walks the window's view tree to make sure no ad view of its class is shown.
 */
package com.renrovo.divaandroidlib.services.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.models.DaiType;
import com.renrovo.divaandroidlib.ui.AdvView;
import com.renrovo.divaandroidlib.ui.DAIADVView;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** Ads on the IMA stand-in, which has no ad service: the pre-roll and DAI both fall back to the content. */
public class ADVServiceTest extends PlayerTestSupport {

    @Test
    public void prerollWithoutAnAdStartsTheContent() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        // the template held one ad (so the phase moves on to mid-roll), the stand-in answered none
        assertEquals(AdPhase.midroll, engine.getAdvService().getAdPhaseType());
        assertFalse(engine.getAdvService().isAdPhase());
        assertNotShown(activity.getWindow().getDecorView(), AdvView.class);
    }

    @Test
    public void daiOnALiveSourceFallsBackToTheStream() throws Exception {
        DivaActivity activity = open("flash_live.xml", "dai1");
        DivaEngine engine = engine();
        // This confirms the first source really asks for Google live DAI, so the fallback checked
        // below is DAI's and not that of a source without ads.
        assertTrue(engine.getVideoDataService().getVideoData().getSources().get(0).getDai() instanceof DaiType.GoogleLive);
        assertFalse(engine.getDaiService().getAdActive());
        assertNotShown(activity.getWindow().getDecorView(), DAIADVView.class);
    }

    /**
     * Recurses through each descendant. A view of the class that is absent passes, and any one
     * that is shown fails the test.
     */
    private static void assertNotShown(View v, Class<? extends View> cls) {
        if (cls.isInstance(v)) assertFalse(v.isShown());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertNotShown(((ViewGroup) v).getChildAt(i), cls);
        }
    }
}
