/*
 * Runs ChatActivity against the chat data in the GameServer world. rows reads the chat text of
 * every adapter item while the message list is visible and returns an empty list when the list is
 * hidden. click and openPopupOn act as a user would, and both drain the main looper so server
 * replies are applied before the next assertion. Channel, sending, blocking and reporting are each
 * checked through those rows and the server's arrays.
 */
package com.minelor.kings_empire.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.spartanwar.utils.widget.ScrollLayout;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.GameLogin;

/** The chat: channels, sending with emoji, blocking and reporting. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    @Before
    public void setUp() {
        GameLogin.login();
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        chat = controller.get();
        // Lets the first channel's messages load before any test reads them.
        idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        chat.findViewById(id).performClick();
        idle();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = chat.messageList;
        // Visibility is checked before the adapter is touched, so a hidden list gives no rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            rows.add(((ChatMessageItem) list.getAdapter().getItem(i)).getChatMsg());
        }
        return rows;
    }

    private void openPopupOn(int row) {
        ListView list = chat.messageList;
        // An item click on a row opens the popup whose report and block buttons the tests press.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    @Test
    public void worldChannelShowsItsMessagesAndAllianceChannelItsOwn() throws Exception {
        assertEquals(List.of("[Guinevere]:Good morning, Avalon!", "[Morgana]:Who wants to trade iron?"), rows());

        click(R.id.chat_alliance_button);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_empty_hint).getVisibility());
        assertEquals(List.of(), rows());

        // The alliance is set on the client profile and on the server player; switching to world
        // and back makes the alliance channel load again with the new id.
        PlayerProfile.getInstance().setAllianceId(7);
        GameServer.get().world.getJSONArray("players").getJSONObject(0).put("alliance_id", 7);
        click(R.id.chat_world_button);
        click(R.id.chat_alliance_button);
        assertEquals(List.of("[Lancelot]:Gather at the capital"), rows());
    }

    @Test
    public void messageWithEmojiAppearsAfterSendingAndEmptyOneIsNotSent() throws Exception {
        click(R.id.chat_emoji_button);
        chat.inputField.setText("Hello ");
        // The cursor sits at the end of "Hello ", which is where the emoji code goes in.
        chat.inputField.setSelection(6);
        GridView page = (GridView) ((ScrollLayout) chat.findViewById(R.id.emojiLayout2)).getChildAt(0);
        // The first emoji of the first page is inserted as its bracketed code, not as an image.
        page.performItemClick(null, 0, 0);
        assertEquals("Hello [e]201[/e]", chat.inputField.getText().toString());

        click(R.id.chat_send_button);
        assertEquals("", chat.inputField.getText().toString());
        // Sending clears the field and appends the message, under the player's name, after the two
        // existing rows.
        assertEquals("[Arthur]:Hello [e]201[/e]", rows().get(2));

        int sent = GameServer.get().world.getJSONArray("chat").length();
        // Whitespace alone is not sent, so the server's chat array keeps its length.
        chat.inputField.setText("   ");
        click(R.id.chat_send_button);
        assertEquals(sent, GameServer.get().world.getJSONArray("chat").length());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_send_button).getVisibility());
    }

    @Test
    public void blockedPlayersMessagesAreHiddenAndReportReachesTheServer() throws Exception {
        // Row 1 is the second message, and the server's report must carry its id, 2.
        openPopupOn(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_popup_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        idle();
        assertEquals(2, GameServer.get().world.getJSONArray("reports").getJSONObject(0).getLong("message_id"));

        openPopupOn(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_popup_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        idle();
        // Blocking that message's author hides it, leaving only the first.
        assertEquals(List.of("[Guinevere]:Good morning, Avalon!"), rows());
    }
}
