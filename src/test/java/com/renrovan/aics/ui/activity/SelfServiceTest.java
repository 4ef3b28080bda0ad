/*
 * Drives the recharge-record and redemption-code activities under Robolectric against a local
 * CustomerServiceServer loaded from the test data, with the chat socket service connected first.
 * Each test gets a fresh server and socket from connect, and close tears them down in the opposite
 * order. The tests click views found by id name and call waitFor to idle the main looper until the
 * server's answers show. They then check both the screen and what the server recorded.
 */
package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.view;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aics.AicsState;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import testutil.AicsTestServer;

/** The recharge-record and redemption-code screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceTest {
    private CustomerServiceServer server;
    private ServiceController<WebSocketService> socket;

    /**
     * The server starts before the chat connection because connectChat waits until the SDK's
     * server URL equals this server's base URL.
     */
    @Before
    public void connect() throws Exception {
        server = AicsTestServer.start();
        socket = AicsTestServer.connectChat(server);
    }

    @After
    public void close() {
        // The chat service that connectChat started is destroyed first, and the server is stopped
        // after it.
        socket.destroy();
        server.stop();
    }


    @Test
    public void rechargeRecordsArePagedAndFeedbackOpensTheConversation() throws Exception {
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                new Intent().putExtra("url", "aics://recharge_record_query?id=3&provider=human")).setup().get();
        ListView list = view(records, "tgs_aics_recharge_record_lv");
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // present, so the test waits for that wrapper and then reads the records adapter inside
        // it.
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The server data gives two records at first, and the load-more click below brings the
        // total to three, so the row at index 2 is the one added by that click.
        assertEquals(2, shown.getCount());
        assertEquals("Records of the last 90 days, at most 50.", ((TextView) view(records, "tgs_aics_recharge_record_tips")).getText().toString());

        view(records, "tgs_aics_load_more_btn").performClick();
        assertEquals(3, shown.getCount());
        View third = shown.getView(2, null, list);
        assertEquals("Starter pack", ((TextView) view(third, "tgs_aics_recharge_record_item_product_name")).getText().toString());

        // Feedback on a record opens IMActivity and adds a PLAYER_RECHARGE_RECORD_FEEDBACK message
        // to this device's conversation. The last message must carry order o3 inside its JSON
        // content string.
        view(third, "tgs_aics_recharge_record_item_feedback").performClick();
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        assertEquals(IMActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        JSONArray conversation = server.conversation(AicsTestServer.UDID);
        JSONObject feedback = conversation.getJSONObject(conversation.length() - 1);
        assertEquals("PLAYER_RECHARGE_RECORD_FEEDBACK", feedback.getString("content_type"));
        assertEquals("o3", new JSONObject(feedback.getString("content")).getJSONObject("feedbackRechargeRecord").getString("orderId"));
    }

    /**
     * Opens the redemption screen with config c1, server s1 and player p9, and waits until the
     * code container becomes visible before returning it.
     */
    private RedemptionCodeActivity redemption() throws Exception {
        RedemptionCodeActivity page = Robolectric.buildActivity(RedemptionCodeActivity.class, new Intent()
                .putExtra("config_id", "c1").putExtra("server_id", "s1").putExtra("player_id", "p9")).setup().get();
        waitFor(() -> view(page, "redemptionCodeContainer").getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void redemptionCodesAreCheckedByTheServer() throws Exception {
        RedemptionCodeActivity page = redemption();
        // the config puts the close button on the left
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) view(page, "closeBtn").getLayoutParams()).gravity);

        view(page, "exchangeBtn").performClick();
        // An empty code is rejected on the device: the placeholder text is toasted and no
        // redemption request reaches the server.
        assertEquals(page.getStringByName("tgs_aics_redemption_placeholder"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("redemption").isEmpty());

        ((EditText) view(page, "redemptionCodeInput")).setText("NOPE");
        view(page, "exchangeBtn").performClick();
        // A wrong code goes to the server, its error text is toasted, and the page stays open.
        waitFor(() -> "invalid redemption code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("invalid redemption code", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) view(page, "redemptionCodeInput")).setText("GIFT100");
        view(page, "exchangeBtn").performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("Redeemed!", ShadowToast.getTextOfLatestToast());
        // get(0) is the NOPE request, since the empty code sent none, and it already carries the
        // player id p9 from the intent extra.
        assertEquals("p9", server.received("redemption").get(0).get("player_id"));
    }
}
