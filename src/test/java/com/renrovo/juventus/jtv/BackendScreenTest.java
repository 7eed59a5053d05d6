package com.renrovo.juventus.jtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the account, settings and help screens' tests add to the shared set-up. */
public abstract class BackendScreenTest extends BrowseTestBase {

    protected Application app;

    @Before
    public void application() {
        app = RuntimeEnvironment.getApplication();
    }

    protected Item homeItem() {
        return item("Home", "d3:actions:homepage", "/content/home");
    }

    protected Intent awaitStarted() throws InterruptedException {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    /** The view of the fragment in the screen's content frame (the drawer menu has views with the same ids). */
    protected static View content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Fails when the toolbar (moved down by setStatusBarTranslucent()) covers the top of row. */
    protected static void assertBelowToolbar(FragmentActivity activity, View row) {
        View toolbar = activity.findViewById(R.id.toolbar_container);
        int[] rowAt = new int[2], toolbarAt = new int[2];
        row.getLocationInWindow(rowAt);
        toolbar.getLocationInWindow(toolbarAt);
        org.junit.Assert.assertTrue("row under the toolbar", rowAt[1] >= toolbarAt[1] + toolbar.getHeight());
    }

    /** The message of the latest dialog still showing, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
