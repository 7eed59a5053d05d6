/*
 * A share target is registered for ACTION_SEND text/plain in Robolectric's package manager before
 * the player opens, so the share chooser has an app to offer. The test waits until the header
 * holds its custom actions, clicks the first one and checks the toast. It then clicks share and
 * checks that the chooser's inner intent names the registered package and carries the vocabulary's
 * share message.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The header's custom action and social share buttons, as the settings define them. */
public class ControlHeaderViewTest extends PlayerTestSupport {

    @Test
    public void customActionReachesTheAppAndShareOpensTheChooser() throws Exception {
        // This ResolveInfo is the only target registered for the share intent. Its package name is
        // what the shared intent is expected to name at the end.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.chat";
        target.activityInfo.name = "org.example.chat.ShareActivity";
        target.nonLocalizedLabel = "Chat";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);

        DivaActivity activity = open("flash.xml", "vod1"); // playing: the vocabulary with the share message is loaded
        View decor = activity.getWindow().getDecorView();
        ViewGroup actions = await(() -> {
            ViewGroup v = decor.findViewById(R.id.linear_custom_actions);
            return v != null && v.getChildCount() > 3 ? v : null; // cast, share, settings, then the actions
        });
        assertNotNull(actions);
        // Index 3 is the first custom action after the cast, share and settings buttons, and its
        // click is expected to answer with a toast starting with Custom action:.
        actions.getChildAt(3).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Custom action: "));

        View share = decor.findViewById(R.id.share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The next started activity is the chooser. The intent it wraps under EXTRA_INTENT carries
        // the chosen package and the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.chat", shared.getPackage());
        assertEquals("Watch this video", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
