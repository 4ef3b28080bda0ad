/*
 * Robolectric tests of the main game screen after a login on a 480x800 dp screen. The top and
 * bottom bars show the player's figures and redraw when GameContext's model changes, and each
 * bottom button starts its screen. The world button toggles between the city and the world map,
 * and the mail and friends badges follow the building data counters. setUp logs in, builds the
 * activity and idles the looper; click performs a click and reads the next started activity.
 */
package com.minelor.kings_empire.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.GameLogin;

/** The main game with its two bars, after the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainGameActivityTest {
    private MainGameActivity game;

    @Before
    public void setUp() {
        GameLogin.login();
        game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // Idles so that work posted during setup has filled the bars before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void barsShowThePlayersResourcesAndFollowTheModel() {
        // Counts are shown with grouping separators, as in 5,200.
        assertEquals("5,200", text(R.id.text_wood));
        assertEquals("40", text(R.id.text_gems));
        assertEquals("Camelot", text(R.id.text_city_name_top));
        assertEquals("[Morgana]:Who wants to trade iron?", text(R.id.tvChatText_bottombar));

        GameContext.getInstance().city.resources.wood.setCount(20000);
        GameContext.getInstance().city.setName("New Camelot");
        // The bars are read again after the looper runs: 20000 shows as 20,000, in the high-value
        // colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20,000", text(R.id.text_wood));
        assertEquals(game.getResources().getColor(R.color.topbar_font_high_color), ((TextView) game.findViewById(R.id.text_wood)).getCurrentTextColor());
        assertEquals("New Camelot", text(R.id.text_city_name_top));
    }

    private Intent click(int id) {
        game.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each click's
        // intent is read once, in click order.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void eachBottomButtonStartsItsScreen() {
        // Pairs of id suffix and activity class; a class name that does not start with com. is
        // relative to the activity package.
        String[][] screens = {{"quest", "quests.QuestsActivity"}, {"mail", "mails.MailsActivity"}, {"store", "com.minelor.kings_empire.store.StoreActivity"},
                {"friends", "friends.FriendsActivity"}, {"rank", "rank.RankActivity"}, {"setting", "settings.SettingsActivity"}};
        for (String[] screen : screens) {
            // getIdentifier builds the id at run time from bottom_bar_btn_ plus the suffix, e.g.
            // bottom_bar_btn_quest.
            Intent intent = click(game.getResources().getIdentifier("bottom_bar_btn_" + screen[0], "id", game.getPackageName()));
            String name = screen[1].startsWith("com.") ? screen[1] : "com.minelor.kings_empire.activity." + screen[1];
            assertEquals(name, intent.getComponent().getClassName());
            // Compared as the whole flag set, so each of these six intents carries SINGLE_TOP and
            // no other flag.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        }
        // Items and territory carry extras instead; the territory intent has no flags at all.
        Intent items = click(R.id.bottom_bar_btn_items);
        assertEquals("city", items.getStringExtra("from"));
        Intent territory = click(R.id.bottom_bar_btn_territory);
        assertEquals("villages", territory.getStringExtra("tab"));
        assertEquals(0, territory.getFlags());
        Intent overview = click(R.id.button_topbar_overview);
        assertEquals("com.minelor.kings_empire.overview.OverviewActivity", overview.getComponent().getClassName());
    }

    @Test
    public void worldButtonShowsTheWorldMapAndBack() {
        game.findViewById(R.id.rlWorld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In world mode the scene text names the map and its coordinates and bottom_bar_city is
        // shown. A second click brings back the city name and bottom_bar_world.
        assertEquals("World map (120, 85)", text(R.id.main_game_scene));
        assertEquals(View.VISIBLE, game.findViewById(R.id.bottom_bar_city).getVisibility());

        game.findViewById(R.id.rlWorld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camelot", text(R.id.main_game_scene));
        assertEquals(View.VISIBLE, game.findViewById(R.id.bottom_bar_world).getVisibility());
    }

    @Test
    public void newMessageBadgeFollowsTheCounters() {
        assertEquals(View.VISIBLE, game.findViewById(R.id.bottom_bar_btn_mail_badge).getVisibility());
        // After the login the mail badge is visible and shows 2.
        assertEquals("2", text(R.id.bottom_bar_btn_mail_badge));
        GameContext.getInstance().getBuildingData().setNewMessageCount(0);
        // Checked without idling, so the badges change as soon as the setters run. A zero message
        // count hides the mail badge but keeps its space (INVISIBLE), while a zero friend count
        // removes the friends badge from layout (GONE).
        assertEquals(View.INVISIBLE, game.findViewById(R.id.bottom_bar_btn_mail_badge).getVisibility());
        GameContext.getInstance().getBuildingData().setNewFriendCount(0);
        assertEquals(View.GONE, game.findViewById(R.id.bottom_bar_btn_friends_badge).getVisibility());
    }
}
