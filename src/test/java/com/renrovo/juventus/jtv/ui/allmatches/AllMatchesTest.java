/*
 * Drives the all-matches screen against the backend's match content. showAllMatches opens it with
 * a menu-style item and waits for a known fixture, and the tabs and season helpers read back what
 * the screen shows. The first test checks the competition tabs, the current season, the title and
 * that tapping a fixture opens its detail. The second picks an older season from the dialog and
 * checks that the tabs and fixtures are replaced.
 */
package com.renrovo.juventus.jtv.ui.allmatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.ui.BrowseTestBase;
import com.renrovo.juventus.jtv.ui.matchdetail.MatchDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All matches by competition tab, and the season filter. */
@RunWith(RobolectricTestRunner.class)
public class AllMatchesTest extends BrowseTestBase {

    /**
     * Returns only once "Juventus - Roma" is on screen, so callers can read the tabs and season
     * without waiting again.
     */
    private AllMatchesActivity showAllMatches() throws Exception {
        Item matches = item("Matches", "d3:actions:match:list", "/content/matches");
        AllMatchesActivity activity = Robolectric.buildActivity(AllMatchesActivity.class, intent(AllMatchesActivity.class, matches)).setup().get();
        assertNotNull("matches not shown", await(() -> findText(activity, "Juventus - Roma")));
        return activity;
    }

    private static String tabs(AllMatchesActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.pager_strip);
        StringBuilder titles = new StringBuilder();
        // Joins the tab titles with "|", so two tabs read "Serie A|Champions League".
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    private static String season(AllMatchesActivity activity) {
        TextView season = activity.findViewById(R.id.season_tv);
        // Null when the season label is hidden, so an assertion on the text also fails if the
        // label is not shown.
        return season.getVisibility() == View.VISIBLE ? season.getText().toString() : null;
    }

    @Test
    public void allMatchesShowsTheCompetitionTabsAndTheCurrentSeason() throws Exception {
        AllMatchesActivity activity = showAllMatches();

        assertEquals("Serie A|Champions League", tabs(activity));
        assertEquals("2025/26", season(activity));
        assertEquals("All matches", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertNotNull(findText(activity, "Round 1"));

        // The loop climbs from the title text to the enclosing view with id selector and clicks
        // that cell rather than the text.
        View cell = findText(activity, "Juventus - Roma");
        while (cell.getId() != R.id.selector) cell = (View) cell.getParent();
        click(cell);

        // Read right after the click, without waiting, so the start must happen on the click
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pickingASeasonReloadsTheTabsOfThatSeason() throws Exception {
        AllMatchesActivity activity = showAllMatches();

        // The season label opens a dialog fragment tagged "SEASON"; its dialog exists only once
        // the fragment is created, hence the null check inside the wait.
        click(activity.findViewById(R.id.season_tv));
        Dialog dialog = await(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SEASON");
            return f == null ? null : f.getDialog();
        });
        assertNotNull("no season dialog", dialog);
        TextView older = await(() -> findText(dialog.getWindow().getDecorView(), "2024/25"));
        // Clicks the row around the season text, not the text.
        click((View) older.getParent());

        // Waits for a fixture of the picked season before reading the tabs and label, which the
        // reload replaces.
        assertNotNull("tabs of the season not shown", await(() -> findText(activity, "Juventus - Napoli")));
        assertEquals("Serie A|Coppa Italia", tabs(activity));
        assertEquals("2024/25", season(activity));
    }
}
