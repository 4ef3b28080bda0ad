/*
 * Tests the FAQ screens against the local customer-service server, without the chat socket. One
 * test opens the section list from the game through HelpShift, shows its rows and follows one row
 * to an article. Another test checks that an article page sends exactly two vote events and opens
 * the chat. The last test checks that a list load against an unreachable address shows the error
 * layout, and that a retry loads the rows.
 */
package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.view;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import aics.AicsState;
import com.minelor.spartanwar.utils.sdk.HelpShift;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.AicsTestServer;
import testutil.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest {
    private CustomerServiceServer server;

    @Before
    public void start() throws Exception {
        server = AicsTestServer.start();
        // the chat socket is not part of these screens' jobs
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class));
    }

    @After
    public void stop() {
        server.stop();
    }


    @Test
    public void faqListFromTheGameShowsTheSectionAndOpensAnArticle() throws Exception {
        EngineCalls.watch();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HelpShift.init(game);
        // The player config is passed as a JSON string, and the second argument asks the SDK to
        // show its view. This starts an activity from the game, which is captured below.
        HelpShift.openAICS(new JSONObject().put("gameId", "spartan").put("udid", AicsTestServer.UDID)
                .put("nameAddress", server.getBaseUrl()).put("accountToken", "").put("gameLanguage", "en")
                .put("playerId", "p9").put("faqId", "100").toString(), "{\"show_view\":\"true\"}");
        Intent open = shadowOf(game).getNextStartedActivity();
        // The list loads from AicsState.UserInfo.serverUrl, so the wait runs until the SDK has
        // stored the test server's address there.
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));

        // The list activity is built from the captured intent so it receives the same extras the
        // SDK set.
        FAQListActivity list = Robolectric.buildActivity(FAQListActivity.class, open).setup().get();
        ListView rows = view(list, "tgs_aics_faqListView");
        // The section is expected to have two rows, with "Account" as the screen title.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Account", ((TextView) view(list, "tgs_aics_title")).getText().toString());
        assertEquals(View.GONE, view(list, "tgs_aics_loading_layout").getVisibility());
        // A null convertView makes the adapter build a fresh row for position 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Lost password", ((TextView) row.findViewById(list.getResources().getIdentifier(
                "tgs_aics_help_center_fragment_content", "id", list.getPackageName()))).getText().toString());

        rows.performItemClick(row, 0, 0);
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("aics://detail?id=7", article.getStringExtra("url"));
    }

    @Test
    public void articleShowsVotesOnceAndContactsSupport() throws Exception {
        // Here the SDK is set up directly instead of through the game.
        AicsTestServer.initSdk(server);
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));
        Intent intent = new Intent().putExtra("url", "aics://detail?id=7");
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, intent).setup().get();
        WebView page = view(detail, "tgs_aics_faqdetail_richtext");
        // The article is shown through loadDataWithBaseURL, which the WebView shadow records, and
        // the wait runs until that call has happened.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>Lost password</b>"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>Reset</b>"));

        view(detail, "tgs_aics_faqdetail_solved_btn").performClick();
        view(detail, "tgs_aics_faqdetail_unsolved_btn").performClick();
        // The two clicks must produce exactly two faq_tap events, in the order "tap" then
        // "solved". The pause after the wait lets a late third event arrive before the exact count
        // is checked.
        waitFor(() -> server.received("faq_tap").size() >= 2);
        Thread.sleep(200);
        assertEquals(2, server.received("faq_tap").size());
        assertEquals("tap", server.received("faq_tap").get(0).get("event"));
        assertEquals("solved", server.received("faq_tap").get(1).get("event"));

        view(detail, "tgs_aics_faq_detail_contact_us").performClick();
        // The contact button opens the chat screen.
        assertEquals(IMActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsTheErrorAndRetryLoads() throws Exception {
        AicsTestServer.initSdk(server);
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));
        // Port 1 on loopback is used so that the first list load fails.
        AicsState.UserInfo.serverUrl = "http://127.0.0.1:1";
        FAQListActivity list = Robolectric.buildActivity(FAQListActivity.class,
                new Intent().putExtra("url", "aics://list?id=200")).setup().get();
        View error = view(list, "tgs_aics_load_error_layout");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The real address is restored before retrying. Section 200 then loads one row and the
        // error layout is hidden.
        AicsState.UserInfo.serverUrl = server.getBaseUrl();
        view(list, "tgs_aics_load_error_retry_btn").performClick();
        ListView rows = view(list, "tgs_aics_faqListView");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, error.getVisibility());
    }
}
