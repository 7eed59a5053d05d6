/*
 * Checks that the renew button opens the registration page for the environment stored in
 * preferences, as a VIEW intent on the backend URL. The STAGING value written before launch shows
 * up in lowercase as the env query parameter.
 */
package com.renrovo.juventus.jtv.ui.renew;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenewTest extends BackendScreenTest {

    @Test
    public void renewOpensTheCurrentEnvironmentsRegistrationUrl() throws Exception {
        // commit writes synchronously, so the activity already reads STAGING when it is set up on
        // the next line.
        prefs().edit().putString("environment", "STAGING").commit();
        RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, RenewActivity.getCallingIntent(app)).setup().get();

        renew.findViewById(R.id.renew_btn).performClick();

        Intent browser = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.getBaseUrl() + "/register?env=staging", browser.getDataString());
    }
}
