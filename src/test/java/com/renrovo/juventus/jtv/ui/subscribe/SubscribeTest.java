/*
 * Follows "join now" from the login screen to the subscribe screen and then on to the browser. The
 * first started intent must name the subscribe activity, which is then built from it. That
 * screen's own join now button then starts a VIEW intent for the backend's /register URL, which
 * here has no env parameter.
 */
package com.renrovo.juventus.jtv.ui.subscribe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends BackendScreenTest {

    @Test
    public void joinNowFromLoginOpensTheRegistrationUrl() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getCallingIntent(app, false)).setup().get();
        login.findViewById(R.id.join_now_btn).performClick();
        Intent intent = awaitStarted();
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());

        // Built by hand from the captured intent, because Robolectric only records the start and
        // does not create the next activity.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        subscribe.findViewById(R.id.join_now_btn).performClick();

        Intent browser = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.getBaseUrl() + "/register", browser.getDataString());
    }
}
