/*
 * Walks from a description screen's play button, through the login screen, to whatever screen the
 * backend's answer leads to: subscribe, renew, geo lock, login again or the player. play presses
 * play and returns the next started intent. logInAndResume fills in the login screen built from
 * that intent, waits for it to finish with RESULT_OK, and hands that result back to the paused
 * description, which then starts the next screen. playAs chains both for a new description of
 * vod1, so each test only picks credentials, after first setting up preferences or the backend
 * where it needs to.
 */
package com.renrovo.juventus.jtv.ui.videodescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import com.google.android.material.textfield.TextInputLayout;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.Link;
import com.renrovo.juventus.jtv.data.system.PreferencesHelper;
import com.renrovo.juventus.jtv.ui.geolock.GeoLockActivity;
import com.renrovo.juventus.jtv.ui.login.LoginActivity;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;
import com.renrovo.juventus.jtv.ui.renew.RenewActivity;
import com.renrovo.juventus.jtv.ui.subscribe.SubscribeActivity;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.ui.DivaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * Reading a video's description and playing it: the login gate, the purchase check of the
 * authorization endpoint and the player screen, against the stand-in backend.
 */
public class VideoDescriptionPlayTest extends BrowseTestBase {

    /**
     * The Robolectric application, used to build calling intents and to read the same preferences
     * the app writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds an item with a single link: rel d3:actions:diva, href the backend's flash.xml
     * settings, and videoId as a parameter. The item's title is the video id too. The paid test
     * later finds the engine on v_48/mobile.xml, not on this href.
     */
    private Item homeItem(String videoId) {
        Item item = new Item();
        item.title = videoId;
        Link link = new Link();
        link.rel = "d3:actions:diva";
        link.href = backend.getBaseUrl() + "/player/settings/flash.xml";
        link.pars = new java.util.HashMap<>();
        link.pars.put("videoId", videoId);
        item.links = java.util.Collections.singletonList(link);
        return item;
    }

    /** Play on the description screen: the next screen it starts, for its result or not. */
    private Intent play(ActivityController<VideoDescriptionActivity> description) throws Exception {
        // Runs pending main-looper work so the description screen has settled before play is
        // pressed.
        ShadowLooper.idleMainLooper();
        description.get().findViewById(R.id.play_btn).performClick();
        // getNextStartedActivity returns null until something is started, so await keeps polling
        // until the intent appears.
        return await(() -> shadowOf(description.get()).getNextStartedActivity());
    }

    /** The login screen that play opened: log in there and hand its result back. */
    private Intent logInAndResume(ActivityController<VideoDescriptionActivity> description, Intent login,
                                  String email, String password) throws Exception {
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextInputLayout) loginActivity.findViewById(R.id.email_til)).getEditText().setText(email);
        ((TextInputLayout) loginActivity.findViewById(R.id.password_til)).getEditText().setText(password);
        loginActivity.findViewById(R.id.login_btn).performClick();
        // isFinishing is mapped to true or null because await treats null as "not yet".
        assertNotNull("login did not finish", await(() -> loginActivity.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        // Pausing, delivering the result and then resuming reproduces the order a device goes
        // through when a started activity returns. Code in onActivityResult and onResume therefore
        // runs in that same order here.
        description.pause();
        // The original login intent is passed so the result matches the request that started it.
        shadowOf(description.get()).receiveResult(login, Activity.RESULT_OK, null);
        description.resume();
        // After a successful login the description starts the next screen, which this intent
        // names.
        return await(() -> shadowOf(description.get()).getNextStartedActivity());
    }

    @Test
    public void homeItemShowsItsDescriptionAndPlayGoesThroughLoginToSubscribe() throws Exception {
        Activity home = startHome();
        // The first selector view on home opens its item. With the backend's home content, that is
        // the Training video checked below.
        await(() -> home.<android.view.View>findViewById(R.id.selector)).performClick();
        Intent open = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(VideoDescriptionActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<VideoDescriptionActivity> description = Robolectric.buildActivity(VideoDescriptionActivity.class, open).setup();
        assertEquals("Training", ((TextView) description.get().findViewById(R.id.video_title)).getText().toString());
        assertEquals("A morning on the training ground.", ((TextView) description.get().findViewById(R.id.video_description)).getText().toString());

        // This user is not marked paid, so after logging in, play leads to subscribe.
        Intent next = logInAndResume(description, play(description), "fan@example.com", "secret1");
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** From the start, logged out: play on a description screen, log in, and see where it leads. */
    private Intent playAs(String email, String password) throws Exception {
        // startHome is called before building the description; its returned activity is not used
        // here.
        startHome();
        ActivityController<VideoDescriptionActivity> description = Robolectric.buildActivity(VideoDescriptionActivity.class,
                VideoDescriptionActivity.getCallingIntent(app, homeItem("vod1"))).setup();
        return logInAndResume(description, play(description), email, password);
    }

    @Test
    public void expiredUserGetsRenew() throws Exception {
        // The expired account's credentials lead to renew.
        assertEquals(RenewActivity.class.getName(), playAs("expired@example.com", "secret2").getComponent().getClassName());
    }

    @Test
    public void geoBlockedUserGetsGeoLock() throws Exception {
        // The abroad account's credentials lead to geo lock.
        assertEquals(GeoLockActivity.class.getName(), playAs("abroad@example.com", "secret3").getComponent().getClassName());
    }

    @Test
    public void unknownSessionLogsOutAndAsksForLoginAgain() throws Exception {
        // Stores a LoginContent whose session token the backend does not know. The user therefore
        // looks logged in, so play skips the login step and reaches the backend's check.
        app.getSharedPreferences(PreferencesHelper.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PreferencesHelper.LOGINCONTENT, "{\"name\":\"Fan\",\"sessionToken\":\"forgotten\"}").commit();
        startHome();
        ActivityController<VideoDescriptionActivity> description = Robolectric.buildActivity(VideoDescriptionActivity.class,
                VideoDescriptionActivity.getCallingIntent(app, homeItem("vod1"))).setup();

        Intent login = play(description);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Play cleared the unknown token from the stored login content before opening login.
        assertTrue(app.getSharedPreferences(PreferencesHelper.MY_PREFERENCES, Context.MODE_PRIVATE)
                .getString(PreferencesHelper.LOGINCONTENT, "").indexOf("forgotten") < 0);
        // The login screen built from that intent shows the session-expired dialog, which is
        // awaited next.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals(app.getString(R.string.msg_session_expired),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void paidUserGetsThePlayerBuiltFromTheItemsSettingsAndItPlays() throws Exception {
        // Marks the user as paid on the backend, so play goes on to the player.
        backend.markPaid("fan@example.com");

        Intent player = playAs("fan@example.com", "secret1");

        assertEquals(DivaActivity.class.getName(), player.getComponent().getClassName());
        DivaActivity diva = Robolectric.buildActivity(DivaActivity.class, player).setup().get();
        // The engine is reached through the DivaFragment placed in mainContainer.
        DivaEngine engine = ((DivaFragment) diva.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).getEngine();
        // The engine was configured with v_48/mobile.xml, not the flash.xml href on the item's
        // link.
        assertEquals(backend.getBaseUrl() + "/player/settings/v_48/mobile.xml", engine.getConfiguration().getSettingsUrl());
        assertEquals("vod1", engine.getConfiguration().getVideoId());
        // Polls until the media player reports PLAYING.
        assertNotNull("not playing", await(() -> engine.mediaPlayerService.getState() == State.PLAYING ? true : null));
    }
}
