/*
 * Covers the friends screens against the GameServer world: the friend list's paging, player
 * search, friend requests, the invitation list, the invite page, and transport to a friend or to a
 * city picked from the player's own. open builds and sets up each activity from an intent, then
 * drains the main looper so server replies are applied before a test reads the screen. rows reads
 * the text in child 0 of each row an adapter builds. clickRow presses a numbered button in a row
 * and drains again. Tests shape what the server returns by editing world and me directly.
 */
package com.minelor.kings_empire.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.overview.OvOnView;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.GameLogin;

/** The friends screens: list, search, requests, invites and transport. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {
    private JSONObject world;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        GameLogin.login();
        world = GameServer.get().world;
        // The first player in the world is the logged-in one, whose friend and application lists
        // the tests edit.
        me = world.getJSONArray("players").getJSONObject(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built with no recycled view and no parent, so each call reads freshly bound
            // text.
            rows.add(((TextView) ((ViewGroup) adapter.getView(i, null, null)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    /** Clicks the row's button number `button` (1 is the first after the text). */
    private static void clickRow(ListAdapter adapter, int row, int button) {
        ((ViewGroup) adapter.getView(row, null, null)).getChildAt(button).performClick();
        idle();
    }

    @Test
    public void friendsListComesPageByPage() throws Exception {
        JSONArray players = world.getJSONArray("players");
        // 24 extra friends are added, both to the players list and to the player's own friend ids.
        for (int i = 0; i < 24; i++) {
            players.put(new JSONObject().put("id", 2000 + i).put("name", "Knight " + i).put("level", 1).put("friends", new JSONArray()));
            me.getJSONArray("friends").put(2000 + i);
        }
        FriendsActivity friends = open(FriendsActivity.class, new Intent());
        // Only the first page of 20 is loaded at first.
        assertEquals(20, friends.friendsAdapter.getCount());
        assertEquals("Guinevere  Lv 15  22100", rows(friends.friendsAdapter).get(0));

        ListView list = friends.findViewById(R.id.friends_friends_list);
        // Scrolling to row 20, the end of the first page, loads the next one: the 24 added plus
        // the one friend already listed make 25, on page 2.
        list.setSelection(20);
        idle();
        assertEquals(25, friends.friendsAdapter.getCount());
        assertEquals(2, friends.currentPage);
    }

    @Test
    public void searchByNameListsTheMatchingPlayers() {
        SearchFriendActivity search = open(SearchFriendActivity.class, new Intent());
        assertEquals(5, search.resultsAdapter.getCount());

        ((TextView) search.findViewById(R.id.search_input_text)).setText("lance");
        // The lowercase "lance" still finds the capitalised name, leaving one of the five players
        // listed at first.
        search.findViewById(R.id.friends_btn_search).performClick();
        idle();
        assertEquals(List.of("Lancelot  Lv 18  30500"), rows(search.resultsAdapter));
    }

    @Test
    public void friendRequestsAreAcceptedOrRefused() throws Exception {
        // A second application, from player 1004, joins the existing one, so two requests are
        // listed.
        me.getJSONArray("friend_applications").put(1004);
        FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent());
        ListAdapter adapter = requests.listView.getAdapter();
        assertEquals(List.of("Lancelot  Lv 18", "Morgana  Lv 20"), rows(adapter));

        // Button 1 accepts the first request; the other then moves up to row 0, where button 2
        // refuses it.
        clickRow(adapter, 0, 1);
        clickRow(adapter, 0, 2);
        // Only the accepted player joins the friends list, and both applications are gone.
        assertEquals("[1002,1003]", me.getJSONArray("friends").toString());
        assertEquals("[]", me.getJSONArray("friend_applications").toString());
        assertEquals(View.VISIBLE, requests.emptyView.getVisibility());
        // The static needsReload flag is left set after the accept.
        assertTrue(FriendsActivity.needsReload);
    }

    @Test
    public void inviteListShowsTheInvitationsOrTheEmptyPanel() throws Exception {
        FriendsInvateListActivity invites = open(FriendsInvateListActivity.class, new Intent());
        ListView list = invites.findViewById(R.id.friends_invite_list_list);
        assertEquals("Tristan  pending", rows(list.getAdapter()).get(0));

        world.put("invitations", new JSONArray());
        // A fresh screen on an empty invitation list ends its main layout with an OvOnView panel.
        ViewGroup empty = open(FriendsInvateListActivity.class, new Intent()).findViewById(R.id.friends_main_layout);
        assertTrue(empty.getChildAt(empty.getChildCount() - 1) instanceof OvOnView);
    }

    @Test
    public void invitePageNeedsTheCopiedTextAndShowsOnceLoaded() {
        FriendsActivity friends = open(FriendsActivity.class, new Intent());
        // Sharing before the link is copied shows the generate_link_error toast.
        friends.findViewById(R.id.share_twitter_bt).performClick();
        assertEquals(friends.getString(R.string.generate_link_error), ShadowToast.getTextOfLatestToast());

        friends.findViewById(R.id.share_copy_bt).performClick();
        friends.findViewById(R.id.share_twitter_bt).performClick();
        Intent intent = shadowOf(friends).getNextStartedActivity();
        // Once the link is copied, sharing starts an activity whose "copeStr" extra contains the
        // player's invite code.
        assertTrue(intent.getStringExtra("copeStr").contains(ActiveActivityHolder.getInviteCode()));

        // A data: URL lets the web view load an inline page without any network.
        String page = "data:text/html,<p>Invite</p>";
        FriendsInvateWebviewActivity web = open(FriendsInvateWebviewActivity.class, intent.putExtra("Url", page));
        web.findViewById(R.id.friends_login_facebook).performClick();
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // The web view stays hidden while the page loads and is shown from the client's
        // onPageFinished.
        assertEquals(View.GONE, web.webView.getVisibility());
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, page);
        assertEquals(View.VISIBLE, web.webView.getVisibility());
    }

    @Test
    public void transportToAFriendShowsTheTravelTimeAndMovesTheResources() throws Exception {
        // The friend's city, the second in the world, starts with 100 food.
        world.getJSONArray("cities").getJSONObject(1).put("resources", new JSONObject().put("food", new JSONObject().put("count", 100)));
        FriendsActivity friends = open(FriendsActivity.class, new Intent());
        // Button 2 on the first friend row opens the transport screen.
        clickRow(friends.friendsAdapter, 0, 2);
        FriendTransportActivity transport = open(FriendTransportActivity.class, shadowOf(friends).getNextStartedActivity());
        ListAdapter cells = ((android.widget.GridView) transport.findViewById(R.id.target_info_gridview)).getAdapter();
        // Picking the first resource cell opens the dispatch dialog, and its amount field drives
        // the travel time shown.
        cells.getView(0, null, null).performClick();
        transport.dispatchDialog.amountInput.setText("500");
        idle();
        assertEquals("0:06:52", transport.resultView.getText().toString());

        transport.actionButton.performClick();
        idle();
        // Client and server both show 8300 food in the player's city, and the friend's city gets
        // the 500: 100 + 500 = 600.
        assertEquals(8300, GameContext.getInstance().city.resources.food.count);
        assertEquals(8300, world.getJSONArray("cities").getJSONObject(0).getJSONObject("resources").getJSONObject("food").getLong("count"));
        assertEquals(600, world.getJSONArray("cities").getJSONObject(1).getJSONObject("resources").getJSONObject("food").getLong("count"));
        assertTrue(transport.isFinishing());
    }

    @Test
    public void cityPickedFromAllCitiesComesBack() throws Exception {
        // A second city for the player, added to the server world and to the client's city list
        // alike.
        JSONObject caerleon = new JSONObject().put("id", 6).put("owner", 1001).put("name", "Caerleon").put("x", 90).put("y", 60);
        world.getJSONArray("cities").put(caerleon);
        GameContext.getInstance().cities.add(new City(caerleon));
        FriendTransportActivity transport = open(FriendTransportActivity.class,
                new Intent().putExtra("type", "soldier").putExtra("village_id", 101L));
        // The coordinate button reacts to a raw ACTION_UP touch, which starts AllCityActivity for
        // a result.
        transport.findViewById(R.id.city_coordinate_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent pick = shadowOf(transport).getNextStartedActivityForResult().intent;

        AllCityActivity all = open(AllCityActivity.class, pick);
        assertEquals(List.of("Camelot (120, 85)", "Caerleon (90, 60)"), rows(all.listView.getAdapter()));
        // Button 1 on the second row picks that city and finishes with result code 1.
        clickRow(all.listView.getAdapter(), 1, 1);
        assertTrue(all.isFinishing());
        assertEquals(1, shadowOf(all).getResultCode());

        // The picked city goes back to transport, whose button then shows its name and coordinates
        // while the screen stays open.
        shadowOf(transport).receiveResult(pick, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("Caerleon(90, 60)", ((TextView) transport.findViewById(R.id.city_coordinate_btn)).getText().toString());
        assertFalse(transport.isFinishing());
    }
}
