/*
 * Checks that ConnectFacebookActivity switches from its login panel to a friends list, driven by
 * the Facebook SDK's current access token and by StandInGraph, whose users, friendships and
 * recorded requests the tests set and read. shown returns whichever panel the activity is
 * currently displaying, so a test can cast it to FBIntroduceView or FBFriendsView. Each test
 * clears the token first, so the screen always opens signed out.
 */
package com.minelor.kings_empire.activity.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.StandInGraph;
import com.minelor.kings_empire.R;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** Facebook connect: the login panel until signed in, then the friends to invite. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFacebookActivityTest {
    private ConnectFacebookActivity activity;

    @Before
    public void setUp() {
        GameLogin.login();
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(ConnectFacebookActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object shown() {
        // The displayed panel is the first child inside the content view's own first child.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loginFailsWhileNobodyIsSignedIn() {
        FBIntroduceView introduce = (FBIntroduceView) shown();
        // With no current token, login leaves the intro panel in place.
        introduce.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FBIntroduceView);
    }

    @Test
    public void signedInTheFriendsShowAndAnInviteGoesOut() throws Exception {
        StandInGraph.addUser("fb1", "Arthur");
        StandInGraph.addUser("fb2", "Kay");
        StandInGraph.addFriends("fb1", "fb2");
        // A token for fb1 with the friend-list permission, valid for another hour (3 600 000 ms).
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "fb1", Arrays.asList("read_friendlists"), new Date(System.currentTimeMillis() + 3600_000)));
        ((FBIntroduceView) shown()).loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FBFriendsView friends = (FBFriendsView) shown();
        ListView list = friends.findViewById(R.id.facebook_friends_listview);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("Kay", ((TextView) row.getChildAt(0)).getText().toString());
        // Child 1 of a friend row is its invite button.
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fb2", StandInGraph.requests.get(StandInGraph.requests.size() - 1));
        assertEquals("fb2", GameServer.get().world.getJSONArray("facebook_invited").getJSONObject(0).getString("id"));
        // The invited friend drops out of the list, leaving it empty.
        assertEquals(0, list.getAdapter().getCount());
        // Cleared so the signed-in token does not carry into another test.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void anInviteOnTheLastPageThatEmptiesItShowsTheNewLastPage() throws Exception {
        StandInGraph.addUser("fb1", "Arthur");
        // fb2 to fb42 make 41 friends, which at 20 a page give pages of 20, 20 and 1.
        for (int i = 2; i <= 42; i++) {
            StandInGraph.addUser("fb" + i, "Knight " + i);
            StandInGraph.addFriends("fb1", "fb" + i);
        }
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "fb1", Arrays.asList("read_friendlists"), new Date(System.currentTimeMillis() + 3600_000)));
        ((FBIntroduceView) shown()).loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FBFriendsView friends = (FBFriendsView) shown();
        // Two clicks reach the third page, which holds only the last friend.
        friends.findViewById(R.id.facebook_friends_page_next).performClick();
        friends.findViewById(R.id.facebook_friends_page_next).performClick();
        ListView list = friends.findViewById(R.id.facebook_friends_listview);
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Inviting that friend leaves 40, so the screen falls back to page 2 of 2 with all 20 of
        // its rows.
        assertEquals("2/2", ((TextView) friends.findViewById(R.id.facebook_friends_page)).getText().toString());
        assertEquals(20, list.getAdapter().getCount());
        AccessToken.setCurrentAccessToken(null);
    }
}
