/*
 * Opens the settings screen for a settings item, flips the first notification switch, and checks
 * the choice twice: as the tags read back from OneSignal and as the switch states when the screen
 * is opened again. open waits until the list has three rows and returns it. checked reads the
 * switch in a given row, so rows 1 and 2 are the two switches below the header at row 0.
 */
package com.renrovo.juventus.jtv.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;
import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendScreenTest {

    /**
     * Builds a new activity on every call, so the second call shows what was stored, not what was
     * held in memory.
     */
    private RecyclerView open(Item item) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.getCallingIntent(app, item)).setup().get();
        RecyclerView rv = content(settings).findViewById(R.id.rv);
        // a header row and the two notification switches
        assertNotNull(await(() -> rv.getChildCount() == 3 ? rv : null));
        return rv;
    }

    private static boolean checked(RecyclerView rv, int row) {
        // The header at row 0 has no notification_sw, so only rows 1 and 2 can be passed here.
        return ((SwitchCompat) rv.getChildAt(row).findViewById(R.id.notification_sw)).isChecked();
    }

    @Test
    public void aToggleIsSavedAndTheTagsAreSentAgain() throws Exception {
        Item item = item("Settings", "d3:actions:settings:list", "");
        RecyclerView rv = open(item);
        View screen = rv.getRootView();
        assertEquals(app.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.app_name_tv)).getText().toString());
        assertEquals("1.0 - 1", ((TextView) screen.findViewById(R.id.app_version_tv)).getText().toString());
        // Row 1 starts checked, and the click below turns it off.
        assertTrue(checked(rv, 1));

        rv.getChildAt(1).performClick();
        // Advances the looper by 300 ms so that delayed work posted by the click runs before the
        // tags are read.
        idleFor(300);

        AtomicReference<JSONObject> tags = new AtomicReference<>();
        // getTags answers through a callback, so the result goes into an AtomicReference that
        // await polls until it is non-null.
        OneSignal.getTags(tags::set);
        assertNotNull(await(tags::get));
        // Tag values are strings: the toggled switch reads "false" and the untouched one stays
        // "true".
        assertEquals("false", tags.get().getString("matches_video"));
        assertEquals("true", tags.get().getString("highlights_video"));
        // the saved choice shows when the screen opens again
        RecyclerView again = open(item);
        assertFalse(checked(again, 1));
        assertTrue(checked(again, 2));
    }
}
