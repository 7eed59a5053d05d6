/*
 * Opens the live video until it plays, then waits for the MelmeTix service to hold a content
 * session and checks the programId it was given.
 */
package com.renrovo.divaandroidlib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melmetix.engagementsdk.MelmeTixContentSession;
import com.renrovo.divaandroidlib.PlayerTestSupport;

import org.junit.Test;

/** The settings' melmetix clientId and the live video's programId start an engagement session. */
public class MelmeTixServiceTest extends PlayerTestSupport {

    @Test
    public void liveVideoStartsTheEngagementSession() throws Exception {
        open("flash_live.xml", "live1");
        MelmeTixService melmeTix = engine().melmeTixService;
        // The session may appear after playback has started, so it is polled with await rather
        // than read once.
        MelmeTixContentSession session = await(melmeTix::getSession);
        assertNotNull(session);
        assertEquals("prog-live1", melmeTix.getInput().getProgramId());
    }
}
