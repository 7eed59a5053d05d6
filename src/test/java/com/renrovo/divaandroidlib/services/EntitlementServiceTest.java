/*
 * Both tests open protected1 with flash_protected.xml under session-1, and the outcome depends
 * only on whether the backend marked that session paid before opening. The unpaid test checks the
 * error view, the idle player and what the error button does. The paid test checks the
 * tokenization log line.
 */
package com.renrovo.divaandroidlib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.ui.ControlErrorView;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The purchase check of a protected video: unpaid by default, playing (tokenized) once test code marks it paid. */
public class EntitlementServiceTest extends PlayerTestSupport {

    @Test
    public void unpaidUserIsStoppedAndTheAppHearsTheEntitlementError() throws Exception {
        DivaActivity activity = openPlayer("flash_protected.xml", "protected1", "session-1");
        // A ControlErrorView can exist in the tree while hidden, so only a VISIBLE one ends the
        // wait.
        ControlErrorView error = await(() -> {
            ControlErrorView v = find(activity.getWindow().getDecorView(), ControlErrorView.class, null);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        assertNotNull(error);
        assertEquals("You are not entitled to watch this video.", error.errorMessageTextView.getText().toString());
        assertEquals(State.NULL, engine().mediaPlayerService.getState());

        // The click is expected to finish the activity at once, with no looper idle, and to show a
        // toast whose text differs from the error view's.
        error.errorButtonButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("You have no subscription for this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidUserPlaysTheTokenizedStream() throws Exception {
        // This must come before open, because the purchase check runs while the player starts.
        backend.markPaidSession("session-1");
        open("flash_protected.xml", "protected1");
        String tokenized = backend.getBaseUrl() + "/media/protected1/index.m3u8 => " + backend.getBaseUrl()
                + "/media/protected1/index.m3u8?hdnts=ip=127.0.0.1~st=";
        // Only the prefix is compared, since the rest of the token after st= is not fixed by the
        // test.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Tokenization: " + tokenized)));
    }
}
