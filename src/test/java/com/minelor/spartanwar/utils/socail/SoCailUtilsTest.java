/*
 * Tests the SoCailUtils Facebook calls made from the engine side, against StandInGraph's users,
 * friends, requests and posts and the current AccessToken. Before each test a game is started and
 * calls are watched; after it the token is cleared so the next test starts signed out. signIn adds
 * users 1001 and 1002 as friends and sets a token for 1001 valid for an hour. await idles the main
 * looper for 600 ms, then waits for the first call of the given callback.
 */
package com.minelor.spartanwar.utils.socail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.StandInGraph;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class SoCailUtilsTest {
    private EngineCalls engine;

    @Before
    public void startGame() throws Exception {
        Game.startGame(new Intent());
        engine = EngineCalls.watch();
    }

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private List<String> await(String method) throws InterruptedException {
        // Idling 600 ms lets work posted to the main looper run before waiting for the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return Game.awaitCalls(engine, method, 1);
    }

    private static void signIn() {
        StandInGraph.addUser("1001", "Ana");
        StandInGraph.addUser("1002", "Bo");
        StandInGraph.addFriends("1001", "1002");
        // The token expires 3600_000 ms, one hour, after now, so it stays valid for the whole
        // test.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "app", "1001", Arrays.asList("public_profile"),
                new Date(System.currentTimeMillis() + 3600_000)));
    }

    @Test
    public void loginIsCancelledWhenNobodySignsIn() throws Exception {
        Game.asEngine(SoCailUtils::FaceBookLogin);
        // With no token, login reports false with three empty fields.
        assertEquals(Collections.singletonList("SoCailUtils.onFBLoginSucess(false, , , )"), await("SoCailUtils.onFBLoginSucess"));
    }

    @Test
    public void signedInUserLogsInWithFriendsAndSendsARequest() throws Exception {
        signIn();
        Game.asEngine(SoCailUtils::FaceBookLogin);
        // Login reports true with the user id, token and name, and the friend list then lists 1002
        // with picture and profile links built from its id.
        assertEquals(Collections.singletonList("SoCailUtils.onFBLoginSucess(true, 1001, token-1, Ana)"), await("SoCailUtils.onFBLoginSucess"));
        assertEquals(Collections.singletonList("SoCailUtils.onFriendListRecv([1002], [https://graph.facebook.com/1002/picture], [Bo], "
                + "[https://www.facebook.com/1002], 1, 1)"), await("SoCailUtils.onFriendListRecv"));
        assertTrue(SoCailUtils.isLoginedFacebookJNI());

        // a game request (flags 1) to 1002
        Game.asEngine(() -> SoCailUtils.SendRequestJNI("1002", "SEND", "obj-7", "Help", "Send me wood", 1));
        // A sent request reports success with two empty fields, and StandInGraph records the
        // recipient, message, object and action it was given.
        assertEquals(Collections.singletonList("SoCailUtils.onSendRequestCallBack(true, , )"), await("SoCailUtils.onSendRequestCallBack"));
        assertEquals("to=1002 message=Send me wood object=obj-7 action=SEND", StandInGraph.requests.get(StandInGraph.requests.size() - 1));
    }

    @Test
    public void closingTheSessionLogsOut() throws Exception {
        signIn();
        Game.asEngine(SoCailUtils::FaceBookLogin);
        await("SoCailUtils.onFBLoginSucess");
        assertTrue(SoCailUtils.isLoginedFacebookJNI());
        // Closing the session logs out at once, so no wait is needed before the check.
        Game.asEngine(SoCailUtils::CloseSession);
        assertFalse(SoCailUtils.isLoginedFacebookJNI());
    }

    @Test
    public void sharingALinkIsReportedToTheEngine() throws Exception {
        signIn();
        // The share reports success, and the post recorded for 1001 begins with the link followed
        // by the second and third texts and the ref.
        Game.asEngine(() -> SoCailUtils.ShareLinkJNI("Kings", "I won", "a battle", "https://game.test/battle/1", "", "ref"));
        assertEquals(Collections.singletonList("SoCailUtils.onShareCallBack(true)"), await("SoCailUtils.onShareCallBack"));
        assertTrue(StandInGraph.posts.get(StandInGraph.posts.size() - 1).startsWith("1001: https://game.test/battle/1 I won a battle ref"));
    }
}
