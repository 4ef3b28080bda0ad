/*
 * Tests HelpShift, which opens AICS customer-service screens and reports unread counts, against a
 * local AicsTestServer. Before each test the server starts, a plain Activity is built, and
 * HelpShift.init on it must call initJNI once. request() builds the JSON the engine passes: game,
 * device udid, server address, token, language, player and FAQ id. openAICS takes that JSON plus a
 * string of extra options, picks the screen to open from them, and stores user info in AicsState.
 */
package com.minelor.spartanwar.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.content.Intent;

import aics.AicsState;
import customerservice.CustomerServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.AicsTestServer;
import testutil.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {
    private CustomerServiceServer server;
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        server = AicsTestServer.start();
        EngineCalls engine = EngineCalls.watch();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpShift.init(activity);
        assertEquals(1, engine.calls("HelpShift.initJNI").size());
        // unreadCount is static, so it is reset here to keep an earlier test's count from carrying
        // over.
        HelpShift.unreadCount = 0;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * nameAddress is the local server's address, and that address is where AicsState's server URL
     * ends up.
     */
    private String request(String faqId) throws Exception {
        return new JSONObject().put("gameId", "spartan").put("udid", AicsTestServer.UDID)
                .put("nameAddress", server.getBaseUrl()).put("accountToken", "").put("gameLanguage", "en")
                .put("playerId", "p9").put("faqId", faqId).toString();
    }

    @Test
    public void engineOpensTheFaqSectionOrTheConversation() throws Exception {
        HelpShift.openAICS(request("100"), "{\"show_view\":\"true\",\"vip\":\"gold\"}");
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrovan.aics.ui.activity.FAQListActivity", faq.getComponent().getClassName());
        assertEquals("aics://list?id=100", faq.getStringExtra("url"));
        // serverUrl is filled in later, so waitFor polls until it matches before the asserts, and
        // the extra params keep the vip option.
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));
        assertEquals(server.getBaseUrl(), AicsState.UserInfo.serverUrl);
        assertTrue(AicsState.UserInfo.extraParams.contains("\"vip\":\"gold\""));

        // An empty faqId opens the conversation screen instead of the FAQ list.
        HelpShift.openAICS(request(""), "{\"show_view\":\"true\"}");
        assertEquals("com.renrovan.aics.ui.activity.IMActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // When the options are not JSON no screen opens, and the raw text is kept under
        // customString in the extra params.
        HelpShift.openAICS(request("100"), "not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AicsState.UserInfo.extraParams.contains("\"customString\":\"not json\""));
    }

    @Test
    public void unreadCountReachesTheEngine() throws Exception {
        // Even with empty options, the unread count fetched from the server reaches 2 after a
        // while, so the test polls for it.
        HelpShift.openAICS(request("100"), "");
        waitFor(() -> HelpShift.getHelpshiftCountFromRemote() == 2);
        assertEquals(2, HelpShift.getHelpshiftCountFromRemote());
    }
}
