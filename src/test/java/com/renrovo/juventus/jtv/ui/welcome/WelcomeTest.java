/*
 * Runs the first-run flow from empty preferences: splash to home, home to welcome, flip
 * Highlights, press next. It then checks the stored flag and settings JSON and the tags written to
 * preferences. Finally it checks that a second home built from the same intent starts nothing.
 */
package com.renrovo.juventus.jtv.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: the welcome screen offers the notification choices, "next" saves them and sends the tags. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends BrowseTestBase {

    @Test
    public void firstRunOffersTheNotificationsSavesThemOnNextAndIsNotShownAgain() throws Exception {
        // Clearing every preference makes the launch count as a first run.
        prefs().edit().clear().commit();
        Activity splash = launch();
        // Splash starts home only after its own work, so await polls for that intent.
        Intent toHome = await(() -> shadowOf(splash).getNextStartedActivity());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();

        // On a first run, home starts welcome during setup, so the intent is already recorded
        // without waiting.
        Intent toWelcome = shadowOf(home).getNextStartedActivity();
        assertNotNull("no welcome screen on the first run", toWelcome);
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();

        View highlights = await(() -> findText(welcome, "Highlights"));
        assertNotNull("notification choices not shown", highlights);
        // findText returns the label, and its parent is the row that holds the switch.
        View matchesRow = (View) findText(welcome, "Matches").getParent();
        assertTrue(((CompoundButton) matchesRow.findViewById(R.id.notification_sw)).isChecked());

        // Clicking the Highlights row flips its switch. The 300 ms idle then lets any delayed work
        // from that click run before next is pressed.
        click((View) highlights.getParent());
        idleFor(300);
        click(welcome.findViewById(R.id.next_tv));

        assertTrue(welcome.isFinishing());
        assertFalse(prefs().getBoolean("need_to_show_welcome", true));
        // One boolean is stored per choice: 1 stays true and 2 is false, matching the matches and
        // highlights tags below.
        assertEquals("{\"1\":true,\"2\":false}", prefs().getString("settings", null));
        // The tags are read as JSON from the tags key of that preferences file, or {} if the key
        // is absent.
        JSONObject tags = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE).getString("tags", "{}"));
        assertEquals("true", tags.getString("matches_video"));
        assertEquals("false", tags.getString("highlights_video"));

        // need_to_show_welcome is now false, so the same home intent starts nothing.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        assertNull("welcome shown again", shadowOf(again).getNextStartedActivity());
    }
}
