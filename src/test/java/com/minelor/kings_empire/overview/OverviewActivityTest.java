/*
 * Tests the city overview's tabs under Robolectric. setUp logs in, starts the activity and runs
 * queued work. shown reads the rows of whatever list the content container holds last. The tests
 * then click tab buttons, change the current city in the shared GameContext and check what each
 * tab lists.
 */
package com.minelor.kings_empire.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The overview of Camelot: its resources and buildings, soldiers and events. */
@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {
    private OverviewActivity overview;

    @Before
    public void setUp() {
        GameLogin.login();
        overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows that the tab shown lists. */
    private String shown() {
        // The tab being shown is taken to be the container's last child.
        View content = overview.contentContainer.getChildAt(overview.contentContainer.getChildCount() - 1);
        AdapterView<?> list = (AdapterView<?>) content;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is either a TextView itself or a group whose second child holds the text.
            TextView text = row instanceof TextView ? (TextView) row : (TextView) ((ViewGroup) row).getChildAt(1);
            rows.append(text.getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void eachTabShowsItsPartOfTheCity() {
        String resources = shown();
        // The whole text is passed as the message, so a failure prints every row.
        assertTrue(resources, resources.startsWith("Wood: 5,200/20,000;"));
        assertTrue(resources, resources.contains("Farm  Lv 3;"));

        overview.findViewById(R.id.soldiersTabButton).performClick();
        assertEquals("Infantry x300;Archer x150;Scout x20;", shown());

        overview.findViewById(R.id.eventsTabButton).performClick();
        // The founding event is the last row of the events tab.
        assertTrue(shown(), shown().endsWith("Camelot was founded;"));
    }

    @Test
    public void withoutEventsOrSoldiersTheEmptyPanelTellsSo() {
        // The current city is shared through GameContext, so emptying its events here changes what
        // the tab reads.
        GameContext.getInstance().currentCity.events = new ArrayList<>();
        overview.findViewById(R.id.eventsTabButton).performClick();
        assertEquals(overview.getString(R.string.no_events_notice), ((TextView) overview.emptyView.findViewById(R.id.overviewTextView)).getText().toString());

        for (int i = 0; i < 3; i++) {
            // The city's three soldier types all go to zero, so the tab has nothing to list.
            GameContext.getInstance().currentCity.soldiers.get(i).setCount(0);
        }
        overview.findViewById(R.id.soldiersTabButton).performClick();
        // The empty panel takes the container's first slot instead of a list.
        assertEquals(overview.emptyView, overview.contentContainer.getChildAt(0));
        assertEquals(overview.getString(R.string.no_soldiers_notice), ((TextView) overview.emptyView.findViewById(R.id.overviewTextView)).getText().toString());
    }

    @Test
    public void leavingTheSoldiersTabStopsItsUpdates() {
        // This repeats for both other tabs. Each time, the soldiers grid and its adapter are kept,
        // the tab is left, and a soldier_list change is fired. An unchanged adapter shows the grid
        // no longer reacts.
        for (int tab : new int[]{R.id.overviewTabButton, R.id.eventsTabButton}) {
            overview.findViewById(R.id.soldiersTabButton).performClick();
            AdapterView<?> grid = (AdapterView<?>) overview.contentContainer.getChildAt(0);
            ListAdapter soldiers = (ListAdapter) grid.getAdapter();
            overview.findViewById(tab).performClick();
            GameContext.getInstance().currentCity.notifyChanged("soldier_list");
            assertSame(soldiers, grid.getAdapter());
        }
    }
}
