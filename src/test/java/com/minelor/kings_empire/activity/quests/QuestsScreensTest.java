/*
 * Drives the quest screens under Robolectric after a game login. setUp builds the list activity
 * once per test, rows are read by rendering adapter views to text, and clicking a row captures the
 * intent it starts so the detail activity can be built from that intent. Every UI action is
 * followed by draining the main looper so posted work lands before the assertions. The claim test
 * then pauses and resumes the same list activity and expects the list it shows afterwards to
 * reflect the claim.
 */
package com.minelor.kings_empire.activity.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testutil.GameLogin;

/** The quest list and a quest's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class QuestsScreensTest {
    private ActivityController<QuestsActivity> controller;
    private QuestsActivity quests;

    @Before
    public void setUp() {
        GameLogin.login();
        controller = Robolectric.buildActivity(QuestsActivity.class).setup();
        quests = controller.get();
        // Runs whatever the activity posted to the main looper during setup, so tests read the
        // list only after it has settled.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) quests.findViewById(R.id.list);
    }

    private String row(int position) {
        // Asks the adapter for a fresh row view with no recycled view, so the text does not depend
        // on which rows the ListView has laid out; each expected row joins a title and a
        // percentage.
        return ((TextView) list().getAdapter().getView(position, null, list())).getText().toString();
    }

    private QuestDetailActivity openDetail(int position) {
        // The click reaches the list's item listener with a null view. The shadow records the
        // started intent instead of launching it, so the detail screen is built by hand from that
        // intent.
        list().performItemClick(null, position, position);
        Intent intent = shadowOf(quests).getNextStartedActivity();
        QuestDetailActivity detail = Robolectric.buildActivity(QuestDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    @Test
    public void listFillsForEachTab() {
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Raise the farm to level 4  75%", row(0));
        // The tab switch may post its reload, so the looper is drained before the adapter is
        // counted again.
        quests.findViewById(R.id.dailyTabButton).performClick();
        idle();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Send a chat message  0%", row(0));
    }

    @Test
    public void detailShowsTheQuestAndHoldsTheRewardUntilItIsDone() {
        QuestDetailActivity detail = openDetail(0);
        WebView description = (WebView) detail.findViewById(R.id.descriptionView);
        assertEquals("<p>Upgrade your farm.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, description.getVisibility());
        // Row 0 stands at 75%, so its reward button must stay disabled.
        assertFalse(detail.findViewById(R.id.rewardButton).isEnabled());
    }

    @Test
    public void claimingTheRewardCreditsItAndRefreshesTheList() {
        QuestDetailActivity detail = openDetail(1);
        View reward = detail.findViewById(R.id.rewardButton);
        assertTrue(reward.isEnabled());
        reward.performClick();
        idle();
        assertEquals(3000, GameContext.getInstance().city.resources.gold.count);
        assertFalse(reward.isEnabled());

        // The assertions below expect pause and resume to bring a fresh list: the claimed quest is
        // gone, taking the count from 2 to 1 and leaving the 75% quest as the only row.
        controller.pause().resume();
        idle();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Raise the farm to level 4  75%", row(0));
    }
}
