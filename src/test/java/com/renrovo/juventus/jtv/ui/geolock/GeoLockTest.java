/*
 * Opens the geo-lock notice, checks that it shows the geo-lock message from the app's strings, and
 * checks that its close button finishes the screen.
 */
package com.renrovo.juventus.jtv.ui.geolock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoLockTest extends BackendScreenTest {

    @Test
    public void theNoticeShowsAndCloses() {
        // Nothing is awaited: the message must be there right after setup.
        GeoLockActivity geoLock = Robolectric.buildActivity(GeoLockActivity.class, GeoLockActivity.getCallingIntent(app)).setup().get();

        assertNotNull(findText(content(geoLock), app.getString(R.string.lbl_geolock_message)));
        geoLock.findViewById(R.id.close_btn).performClick();

        assertTrue(geoLock.isFinishing());
    }
}
