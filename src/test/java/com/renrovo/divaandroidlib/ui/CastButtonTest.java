package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/**
 * Cast: the settings name a receiver, but without Play services (as under Robolectric) the cast
 * framework's shared context can't be had, so the service stays off and no cast button shows.
 */
public class CastButtonTest extends PlayerTestSupport {

    @Test
    public void noPlayServicesNoCastButton() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        assertEquals("CC1AD845", engine.settingsService.getSettingData().getSettingsVideoCastModel().getChromecastAppID());

        assertFalse(engine.chromecastService.getEnabled());
        View button = activity.findViewById(R.id.chromecast_button);
        assertNotNull(button);
        assertFalse(button.isShown());
    }
}
