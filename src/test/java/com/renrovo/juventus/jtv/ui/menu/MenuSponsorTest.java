/*
 * Opens Home with a chosen environment and clicks the sponsor logos in the menu. With PROD each
 * logo opens its own sponsor address on the backend; with STAGING the first logo opens nothing.
 */
package com.renrovo.juventus.jtv.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuSponsorTest extends BackendScreenTest {

    private HomeActivity openHome(String environment) throws Exception {
        // Stored before Home starts, so the menu loads with that environment.
        prefs().edit().putString("environment", environment).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getCallingIntent(app, homeItem())).setup().get();
        TextView env = home.findViewById(R.id.environment_tv);
        // The environment label shows the stored name once the menu is loaded.
        assertNotNull("menu not loaded", await(() -> environment.contentEquals(env.getText()) ? env : null));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return home;
    }

    @Test
    public void theLogosOpenTheSponsorLinks() throws Exception {
        HomeActivity home = openHome("PROD");

        home.findViewById(R.id.logo_adidas_selector).performClick();
        Intent first = awaitStarted();
        home.findViewById(R.id.logo_jeep_selector).performClick();
        Intent second = awaitStarted();

        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(backend.getBaseUrl() + "/sponsor/a", first.getDataString());
        assertEquals(backend.getBaseUrl() + "/sponsor/b", second.getDataString());
    }

    @Test
    public void aLogoWithoutItsParameterOpensNothing() throws Exception {
        HomeActivity home = openHome("STAGING");

        click(home.findViewById(R.id.logo_adidas_selector));

        // Nothing was started after the click, which the drain in openHome makes a real check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
