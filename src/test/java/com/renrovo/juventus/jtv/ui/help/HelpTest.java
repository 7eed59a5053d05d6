/*
 * Logs a user in through the app's user repository, then opens the help list and checks its two
 * rows. FAQ opens a web page on the backend, and Contact us opens a mail composer whose body
 * carries the app name and the user's name.
 */
package com.renrovo.juventus.jtv.ui.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends BackendScreenTest {

    @Test
    public void theHelpListOpensTheWebPageAndTheMailComposer() throws Exception {
        // blockingFirst waits for the login response, so the user is stored before the help screen
        // builds the mail body.
        App.getInstance().getComponent().userRepository()
                .login(backend.getBaseUrl() + "/authentication", "fan@example.com", "secret1").blockingFirst();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.getCallingIntent(app,
                item("Help", "d3:actions:help:list", "/content/help")))
                .setup().get();
        RecyclerView rv = content(help).findViewById(R.id.rv);
        assertNotNull("no help list", await(() -> rv.getChildCount() == 2 ? rv : null));
        assertEquals("FAQ", ((TextView) rv.getChildAt(0)).getText().toString());
        assertEquals("Contact us", ((TextView) rv.getChildAt(1)).getText().toString());
        assertBelowToolbar(help, rv.getChildAt(0));

        // FAQ is row 0; its view intent points at the backend's /faq address.
        rv.getChildAt(0).performClick();
        Intent web = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(backend.getBaseUrl() + "/faq", web.getDataString());

        // Row 1 builds an ACTION_SENDTO intent; the body is checked by substring, so other lines
        // in it do not affect the test.
        rv.getChildAt(1).performClick();
        Intent mail = awaitStarted();
        assertNotNull("no mail composer", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App-Name: " + app.getString(R.string.app_name)));
        assertTrue("the user is named, not the session token", mail.getStringExtra(Intent.EXTRA_TEXT).contains("User-ID: Fan\n"));
    }
}
