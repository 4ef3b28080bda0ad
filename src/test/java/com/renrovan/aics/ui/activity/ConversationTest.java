/*
 * Tests the chat screen IMActivity against a local customer-service test server, with the chat
 * socket service connected. Before each test, open starts the server, records unread counts
 * through AicsState.primaryCallback, connects the socket and opens the activity. It then waits
 * until four history messages are listed and the input row is shown. close undoes this after the
 * test. Helpers bind any list position into a fresh bubble and read the server's stored
 * conversation, so assertions cover both what the screen shows and what actually reached the
 * server.
 */
package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.view;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aics.AicsState;
import app.api.ThemeConfig;
import com.renrovan.aics.thirdtool.ratingbar.BaseRatingBar;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowDialog;
import testutil.AicsTestServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private CustomerServiceServer server;
    private ServiceController<WebSocketService> socket;
    private IMActivity im;
    private RecyclerView list;
    /**
     * A value of -1 means no count has been reported since the last reset. Tests put it back to -1
     * before waiting for a new count.
     */
    private int unread = -1;

    @Before
    public void open() throws Exception {
        server = AicsTestServer.start();
        // The callback is a static hook, so it is set before the socket and activity start
        // reporting counts.
        AicsState.primaryCallback = count -> unread = count;
        socket = AicsTestServer.connectChat(server);
        // Connecting the chat is expected to fill in the game name from the server.
        assertEquals("Spartan War", AicsState.gameName);
        im = Robolectric.buildActivity(IMActivity.class).setup().get();
        list = view(im, "tgs_aics_im_message_recycler_view");
        // The main looper clock is moved on by 600 ms so delayed UI work posted during setup runs.
        // waitFor then polls until the history has loaded and the input row is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> list.getAdapter().getItemCount() >= 4 && view(im, "tgs_aics_im_message_input_layout").getVisibility() == View.VISIBLE);
    }

    @After
    public void close() {
        // The static callback is cleared so it cannot write into the field of a later test
        // instance. The socket is destroyed before the server it talks to is stopped.
        AicsState.primaryCallback = null;
        socket.destroy();
        server.stop();
    }


    /** The bubble at a position, bound as the list shows it. */
    private View bubble(int position) {
        // A new holder is created and bound for the position instead of reading the RecyclerView's
        // children, so any position can be checked whatever the list has laid out. The raw cast on
        // the next line lets bindViewHolder take a holder from a wildcard-typed adapter.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String text(int position) {
        return ((TextView) view(bubble(position), "tgs_aics_im_item_text")).getText().toString();
    }

    /**
     * The checked exception is wrapped in an unchecked one, so callers, including the waitFor
     * conditions, need not declare it.
     */
    private String stored() {
        try {
            return server.conversation(AicsTestServer.UDID).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last stored frame keeps its payload as a JSON string, so that string is parsed and the
     * frame's content_type is copied into it. For example,
     * {"content_type":"PIC","content":"{\"files\":[...]}"} becomes
     * {"files":[...],"content_type":"PIC"}.
     */
    private JSONObject lastStored() throws Exception {
        JSONArray conversation = server.conversation(AicsTestServer.UDID);
        JSONObject frame = conversation.getJSONObject(conversation.length() - 1);
        return new JSONObject(frame.getString("content")).put("content_type", frame.getString("content_type"));
    }

    @Test
    public void historyLoadsAndAnEmptyMessageIsNotSent() throws Exception {
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Hello", text(0));
        assertEquals("Try the FAQ.", text(3));
        // The stored length is taken before the attempt, so the comparison below shows that
        // nothing new was stored.
        int stored = server.conversation(AicsTestServer.UDID).length();

        ((EditText) view(im, "tgs_aics_im_message_input")).setText("   ");
        assertFalse(view(im, "tgs_aics_im_message_send").isEnabled());
        view(im, "tgs_aics_im_message_send").performClick();
        // The pause gives a wrongly started send time to reach the server before the stored length
        // is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, server.conversation(AicsTestServer.UDID).length());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void textWithAnEmojiIsSendingUntilTheServerAcknowledgesIt() throws Exception {
        EditText input = view(im, "tgs_aics_im_message_input");
        input.setText("Help ");
        // The cursor is placed after "Help " so the emoji goes at the end of the text.
        input.setSelection(5);
        GridView emojis = view(im, "tgs_aics_im_emoji_grid_view");
        emojis.performItemClick(null, 0, 0);
        String typed = input.getText().toString();
        // An emoji is inserted as a word in square brackets, which is what the regular expression
        // matches.
        assertTrue(typed, typed.matches("Help \\[\\w+\\]"));

        view(im, "tgs_aics_im_message_send").performClick();
        // The bubble appears as soon as send is clicked, before the server answers, and shows the
        // sending status.
        assertEquals(5, list.getAdapter().getItemCount());
        TextView status = view(bubble(4), "tgs_aics_im_item_status");
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(im.getStringByName("tgs_aics_sending"), status.getText().toString());

        // The status is hidden once the server acknowledges the message. The stored content must
        // equal the typed text, bracketed emoji included.
        waitFor(() -> view(bubble(4), "tgs_aics_im_item_status").getVisibility() == View.GONE);
        assertEquals(View.GONE, view(bubble(4), "tgs_aics_im_item_status").getVisibility());
        assertEquals(typed, lastStored().getString("content"));
    }

    @Test
    public void agentMessagesComeAndGoAndAreMarkedRead() throws Exception {
        // The count is reset so the wait below passes only once the activity reports a new count.
        unread = -1;
        // agentSays returns the message id, which is used later to withdraw that message.
        String id = server.chat().agentSays(AicsTestServer.UDID, "CUSTOMER", "CHAT_MESSAGE", new JSONObject().put("content", "We are on it"));
        // A count of zero after the fifth bubble appears means the new agent message was counted
        // as read.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && unread == 0);
        assertEquals("We are on it", text(4));
        assertEquals(0, unread);
        // The server's copy must also lose every unread flag.
        waitFor(() -> !stored().contains("\"is_read\":false"));
        assertFalse(stored().contains("\"is_read\":false"));

        // Withdrawing the message must remove its bubble, leaving the list at its history again.
        server.chat().withdraw(AicsTestServer.UDID, id);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Try the FAQ.", text(3));
    }

    @Test
    public void aPictureIsUploadedAndSentWithItsUrl() throws Exception {
        File picture = new File(im.getCacheDir(), "shot.png");
        // The file starts with the first four bytes of the PNG signature, followed by a few filler
        // bytes.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        view(im, "tgs_aics_im_img_pick").performClick();
        // The picker request is captured and answered as if the user had chosen the file.
        Intent request = shadowOf(im).getNextStartedActivityForResult().intent;
        shadowOf(im).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A stored "PIC" frame means the upload finished and the picture message was sent.
        waitFor(() -> stored().contains("\"PIC\""));

        JSONObject sent = lastStored();
        assertEquals("PIC", sent.getString("content_type"));
        String url = sent.getJSONArray("files").getJSONObject(0).getString("url");
        // The file URL must point under this server's /files/ path, which shows the upload went to
        // the test server.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/files/"));
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(bubble(4), "tgs_aics_im_item_media").getVisibility());
    }

    /** The agent asks for a rating and the player taps the link in that message. */
    private Dialog openRating() throws Exception {
        server.chat().agentSays(AicsTestServer.UDID, "CUSTOMER", "RATING_REQUEST", new JSONObject().put("content", "How did we do?"));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        TextView request = view(bubble(4), "tgs_aics_im_item_text");
        Spanned text = (Spanned) request.getText();
        // The request text is a Spanned, and calling the first ClickableSpan's onClick stands in
        // for tapping its link. The rating sheet is then the latest dialog shown.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(request);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRatingWithItsTagReachesTheServer() throws Exception {
        Dialog sheet = openRating();
        assertEquals("Rate us", ((TextView) view(sheet, "tgs_aics_evaluate_dialog_title")).getText().toString());
        ((BaseRatingBar) view(sheet, "tgs_aics_rating_bar")).setRating(5);
        // The tag checkbox has view id 25, and the same number must come back in ratingTagId.
        CheckBox friendly = view(sheet, "tgs_aics_evaluate_tag_flowlayout").findViewById(25);
        friendly.setChecked(true);
        ((EditText) view(sheet, "tgs_aics_evaluate_dialog_edittext")).setText("Quick help");
        view(sheet, "tgs_aics_evaluate_dialog_submit").performClick();
        // Submitting closes the sheet, and the wait ensures the rating is stored before it is
        // read.
        waitFor(() -> !sheet.isShowing());

        JSONObject rating = lastStored().getJSONObject("rating");
        assertEquals("RATING_SCORE", lastStored().getString("content_type"));
        assertEquals(5, rating.getInt("ratingScore"));
        assertEquals("[25]", rating.getJSONArray("ratingTagId").toString());
        assertEquals("Quick help", rating.getString("ratingContent"));
    }

    @Test
    public void aRatingOpensForAnUnknownStyleAndForAScoreWithoutContentConfig() throws Exception {
        // This star configuration sets only a default of 3 stars and has no content entries.
        JSONObject noContentForStar3 = new JSONObject().put("starConfig", new JSONObject().put("defaultStar", 3));
        // An unrecognised "smile" style must still open the sheet, just with an empty evaluation
        // layout.
        AicsState.ratingConfig = ThemeConfig.fromJson(new JSONObject().put("style", "smile").put("config", noContentForStar3).toString());
        Dialog sheet = openRating();
        assertTrue(sheet.isShowing());
        assertEquals(0, ((ViewGroup) view(sheet, "tgs_aics_evaluation_system_layout")).getChildCount());
        sheet.dismiss();

        // With the star style, the sheet is opened directly through showEvaluationDialog(null),
        // without a message. Typing into it must not close it even though star 3 has no content
        // config.
        AicsState.ratingConfig = ThemeConfig.fromJson(new JSONObject().put("style", AicsState.ChannelNames.STAR_CHANNEL)
                .put("config", noContentForStar3).toString());
        im.showEvaluationDialog(null);
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) view(sheet, "tgs_aics_evaluate_dialog_edittext")).setText("Fine");
        assertTrue(sheet.isShowing());
    }

    @Test
    public void aPlayerAskedToRateCanSendNothingElseUntilRating() throws Exception {
        // A rating request is left unanswered before the player tries to send more text.
        server.chat().agentSays(AicsTestServer.UDID, "CUSTOMER", "RATING_REQUEST", new JSONObject().put("content", "How did we do?"));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        ((EditText) view(im, "tgs_aics_im_message_input")).setText("One more thing");
        view(im, "tgs_aics_im_message_send").performClick();
        // The refused send shows a ConfirmDialog, and the wait runs until it is the latest dialog
        // and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialog.ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The input row is hidden. The refused text appears as a sixth bubble at position 5, after
        // the request at 4, with the failure status, and it is never stored on the server.
        assertEquals(View.INVISIBLE, view(im, "tgs_aics_im_message_input_layout").getVisibility());
        assertEquals(im.getStringByName("tgs_aics_send_fail_try_again_later"),
                ((TextView) view(bubble(5), "tgs_aics_im_item_status")).getText().toString());
        assertFalse(stored().contains("One more thing"));
    }
}
