package com.renrovo.divaandroidlib.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;

/** The settings' melmetix clientId and the live video's programId start an engagement session. */
public class MelmeTixServiceTest extends PlayerTestSupport {

    @Test
    public void liveVideoStartsTheEngagementSession() throws Exception {
        DivaActivity activity = openPlayer("flash_live.xml", "live1", "session-1");
        DivaEngine engine = await(() -> engine(activity));
        Object session = await(() -> engine.melmeTixService.getSession());
        assertNotNull(session);
        assertTrue(session.toString(), session.toString().startsWith("MelmeTixContentSession(prog-live1"));
    }
}
