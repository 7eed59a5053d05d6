/*
 * Tests the drawer menu on screens built on BaseDrawerActivity. openDrawer clicks the toolbar's
 * navigation button and steps the drawer's slide by hand, and menuText finds entries only inside
 * the drawer frame. The tests check that the current entry is in the accent colour, that the login
 * label or user name and the environment are shown, and that an entry starts its screen while Home
 * stays. They also check that the current entry just closes the drawer, that a screen outside the
 * menu gets a back arrow, and that on a tablet an entry finishes the screen it leaves.
 */
package com.renrovo.juventus.jtv.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.base.activities.BaseDrawerActivity;
import com.renrovo.juventus.jtv.ui.channel.ChannelTabletActivity;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;
import com.renrovo.juventus.jtv.ui.videolist.VideoListActivity;
import com.renrovo.juventus.jtv.ui.videolist.VideoListTabletActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The drawer menu: opened from the toolbar, filled from the startup menu, a click opens the entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends BrowseTestBase {

    /**
     * The colour the menu gives the current entry; other entries must differ from it.
     */
    private static int accent(Activity activity) {
        return ContextCompat.getColor(activity, R.color.colorAccent);
    }

    private static TextView menuText(Activity activity, String text) {
        // Searches only under left_frame, so a "Home" title in the toolbar is not taken for the
        // menu entry.
        return findText(activity.findViewById(R.id.left_frame), text);
    }

    /**
     * Clicks the toolbar's navigation icon (the bars) and lets the drawer slide in. Robolectric draws no frames, so
     * the test steps the drawer's slide as each frame would.
     */
    private static DrawerLayout openDrawer(BaseDrawerActivity activity) {
        clickNavigationIcon(activity);
        DrawerLayout drawer = activity.mDrawerHelper.mDrawerLayout;
        slide(drawer);
        assertTrue("drawer not open", drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    private static void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms, close to one second at sixty frames a second; each step advances
        // the clock and then lets the drawer move through computeScroll.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static void clickNavigationIcon(BaseDrawerActivity activity) {
        // Clicks each ImageButton child of the toolbar; the navigation button is one of them,
        // whether it shows bars or a back arrow.
        for (int i = 0; i < activity.mToolBar.getChildCount(); i++) {
            View child = activity.mToolBar.getChildAt(i);
            if (child instanceof ImageButton) click(child);
        }
    }

    @Test
    public void drawerFromTheStartShowsTheMenuAndOpensAnEntry() throws Exception {
        // Starts through the launcher and splash, so the menu comes from the startup data, not
        // from an item passed in.
        HomeActivity home = startHome();
        openDrawer(home);

        TextView current = await(() -> menuText(home, "Home"));
        assertNotNull("menu not shown", current);
        assertEquals(accent(home), current.getCurrentTextColor());
        assertTrue(menuText(home, "Matches").getCurrentTextColor() != accent(home));
        assertEquals(home.getString(R.string.lbl_login), ((TextView) home.findViewById(R.id.user_tv)).getText().toString());
        assertEquals("PROD", ((TextView) home.findViewById(R.id.environment_tv)).getText().toString());

        click(menuText(home, "Videos"));

        Intent next = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Videos", ((Item) next.getSerializableExtra("item")).title);
        // On a phone Home stays under the opened screen; the tablet test expects the opposite.
        assertFalse("home stays under the new screen", home.isFinishing());
    }

    @Test
    public void loggedInUserNameShownAndTheCurrentEntryOnlyClosesTheDrawer() throws Exception {
        // A stored LoginContent with a name makes the user count as logged in from the start.
        prefs().edit().putString("LoginContent", "{\"name\":\"Fan\",\"sessionToken\":\"t1\"}").commit();
        HomeActivity home = startHome();
        DrawerLayout drawer = openDrawer(home);

        assertEquals("Fan", ((TextView) home.findViewById(R.id.user_tv)).getText().toString());
        click(await(() -> menuText(home, "Home")));
        // The drawer closes with the same kind of slide it opens with, so it must be stepped again
        // before the check.
        slide(drawer);

        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void screenNotInTheMenuGetsABackArrowInsteadOfTheDrawer() throws Exception {
        Item show = item("Morning show", "d3:actions:video:list", "/content/videos");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent(VideoListActivity.class, show)).setup().get();
        DrawerLayout drawer = activity.mDrawerHelper.mDrawerLayout;

        assertNotNull(await(() -> drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED));
        // With the drawer locked, the navigation button acts as back and finishes the screen.
        clickNavigationIcon(activity);
        assertTrue("the arrow goes back", activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMenuOpensTheTabletScreen() throws Exception {
        Item videos = item("Videos", "d3:actions:video:list", "/content/videos");
        VideoListTabletActivity activity = Robolectric.buildActivity(VideoListTabletActivity.class,
                intent(VideoListTabletActivity.class, videos)).setup().get();
        openDrawer(activity);

        click(await(() -> menuText(activity, "Channel")));

        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(ChannelTabletActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the screen it leaves is finished", activity.isFinishing());
    }
}
