/*
 * Opens the environment selector, checks its two rows and their colours, then confirms a switch to
 * STAGING and follows the restart it sets up. Confirming stores the choice in preferences,
 * finishes the screen, kills the process and schedules an alarm whose pending intent starts the
 * splash. The test then runs that splash itself and checks that it reaches Home with the stored
 * environment.
 */
package com.renrovo.juventus.jtv.ui.environmentselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;
import com.renrovo.juventus.jtv.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSelectorTest extends BackendScreenTest {

    @Test
    public void confirmingAnEnvironmentStoresItAndRestartsAtTheSplash() throws Exception {
        Item item = new Item();
        item.id = "-9998";
        EnvironmentSelectorActivity selector = Robolectric.buildActivity(EnvironmentSelectorActivity.class,
                EnvironmentSelectorActivity.getCallingIntent(app, item)).setup().get();
        RecyclerView rv = content(selector).findViewById(R.id.rv);
        // Waits until both environment rows are laid out.
        assertNotNull("no environments", await(() -> rv.getChildCount() == 2 ? rv : null));
        TextView prod = (TextView) rv.getChildAt(0).findViewById(R.id.text);
        TextView staging = (TextView) rv.getChildAt(1).findViewById(R.id.text);
        assertBelowToolbar(selector, rv.getChildAt(0));
        assertEquals("PROD", prod.getText().toString());
        assertEquals("STAGING", staging.getText().toString());
        // PROD is drawn in the accent colour and STAGING in white, which marks PROD as the current
        // choice.
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), prod.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.white), staging.getCurrentTextColor());

        // Tapping a row opens a dialog; the environment changes only once its positive button is
        // clicked.
        rv.getChildAt(1).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("STAGING", prefs().getString("environment", null));
        assertTrue(selector.isFinishing());
        // Robolectric records the kill instead of ending the JVM, so the test goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's pending intent holds the restart intent, and its target must be the splash.
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // what the alarm starts: the splash reaches Home against the chosen environment
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        Intent home = awaitStarted();
        assertNotNull("the restart reached nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The splash keeps STAGING rather than putting the environment back on start.
        assertEquals("STAGING", prefs().getString("environment", null));
    }
}
