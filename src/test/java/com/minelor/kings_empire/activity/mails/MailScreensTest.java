/*
 * Runs the mail screens end to end against the game server's world data on a fixed 480×800 dp
 * screen. Setup logs in, sets up the main game screen and opens the mailbox. Helpers read rows
 * from the mailbox list, press a view and idle the looper, or follow a row tap into the detail
 * screen through the intent the mailbox started. The tests cover tab contents and unread counters,
 * saving and deleting from the detail screen, and replying. They also cover the compose screen's
 * enable rule and delivery, and alliance mail reaching each member's id on the server.
 */
package com.minelor.kings_empire.activity.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.idle;
import static testutil.Screens.open;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testutil.GameLogin;
import testutil.Screens;

/** The mailbox, a mail's detail and the compose screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MailScreensTest {
    /**
     * Opened afresh in each setUp; the detail and compose screens are built from the intents that
     * it or they start.
     */
    private MailsActivity mails;

    @Before
    public void setUp() {
        // Login runs before either screen is built, so both read the same logged-in game state.
        GameLogin.login();
        Robolectric.buildActivity(MainGameActivity.class).setup();
        mails = open(MailsActivity.class, new Intent());
    }

    /**
     * The list may carry footer views, so tests subtract getFooterViewsCount() when counting
     * mails.
     */
    private ListView list() {
        return (ListView) mails.findViewById(R.id.mail_list);
    }

    private MailData mail(int position) {
        return (MailData) list().getAdapter().getItem(position);
    }

    private void click(int id) {
        mails.findViewById(id).performClick();
        idle();
    }

    /**
     * The row tap only records a started-for-result intent; Screens.open must build the detail
     * screen from that intent for it to exist.
     */
    private MailsDetailActivity openMail(int position) {
        list().performItemClick(null, position, position);
        return open(MailsDetailActivity.class, shadowOf(mails).getNextStartedActivityForResult().intent);
    }

    /** The mails that the server holds for a player. */
    private static int mailsTo(long playerId) throws Exception {
        JSONArray all = GameServer.get().world.getJSONArray("mails");
        int count = 0;
        // Adds 1 for each mail whose "to" matches playerId and 0 for any other recipient.
        for (int i = 0; i < all.length(); i++) {
            count += all.getJSONObject(i).getLong("to") == playerId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tabsListTheirMailsAndMarkAllReadZeroesTheCounters() {
        // One personal mail, Welcome, and its badge reads 1.
        assertEquals(1, list().getAdapter().getCount() - list().getFooterViewsCount());
        assertEquals("Welcome", mail(0).getSubject());
        assertEquals("1", ((TextView) mails.findViewById(R.id.personal_count_badge)).getText().toString());

        // send_mail_button switches the list to the tab holding the system mail.
        click(R.id.send_mail_button);
        assertEquals("Your city was founded", mail(0).getSubject());
        click(R.id.clean_mail_button);
        // Mark-all-read asks for confirmation, and only the dialog's OK button applies it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        idle();
        // Only the system counter drops to 0 and its badge hides; the personal counter stays at 1,
        // so marking read applies to the tab on view.
        assertEquals(0, GameContext.getInstance().getBuildingData().newSystemMessageCount);
        assertEquals(View.GONE, mails.findViewById(R.id.system_count_badge).getVisibility());
        assertTrue(mail(0).isRead());
        assertEquals(1, GameContext.getInstance().getBuildingData().newPersonalMessageCount);
    }

    @Test
    public void aFavouriteIsKeptInTheSavedTab() {
        MailsDetailActivity detail = openMail(0);
        // The favourite toggle is pressed without idling; the idle in the following click runs the
        // work from both presses.
        detail.findViewById(R.id.favarate_button).performClick();
        click(R.id.history_button);
        assertEquals("Welcome", mail(0).getSubject());

        // Pressing the toggle again unsaves the mail, leaving the saved tab empty apart from
        // footers.
        detail.findViewById(R.id.favarate_button).performClick();
        click(R.id.history_button);
        assertEquals(0, list().getAdapter().getCount() - list().getFooterViewsCount());
    }

    @Test
    public void detailShowsTheMailAndDeleteClosesItAndRemovesIt() throws Exception {
        MailsDetailActivity detail = openMail(0);
        assertEquals("From: Guinevere", ((TextView) detail.findViewById(R.id.mail_sender)).getText().toString());
        detail.findViewById(R.id.report_button).performClick();
        // The deletion runs only after the confirmation's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        idle();
        assertTrue(detail.isFinishing());
        // The mailbox adapter is static, so the deletion shows there without reopening the
        // mailbox.
        assertEquals(0, MailsActivity.mailAdapter.getCount());
        // Exactly one mail addressed to player 1001 is still on the server after the delete.
        assertEquals(1, mailsTo(1001));
    }

    @Test
    public void replyOpensComposeWithTheRecipient() {
        MailsDetailActivity detail = openMail(0);
        detail.findViewById(R.id.reply_mail).performClick();
        // The reply starts a plain activity, so its intent comes from getNextStartedActivity
        // rather than the for-result call used for the detail.
        MailSendActivity compose = open(MailSendActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("Guinevere", compose.recipientEdit.getText().toString());
        // Only the end of the subject is checked, so any prefix the reply adds is allowed.
        assertTrue(compose.subjectEdit.getText().toString().endsWith("Welcome"));
        assertTrue(compose.sendButton.isEnabled());
    }

    @Test
    public void sendIsEnabledOnlyWithRecipientAndSubjectAndDeliversTheMail() throws Exception {
        MailSendActivity compose = open(MailSendActivity.class, new Intent().putExtra("alliance", false));
        // Send is enabled only when recipient and subject both hold non-blank text. No fields, a
        // recipient alone, or a lone space as recipient all leave it disabled.
        assertFalse(compose.sendButton.isEnabled());
        compose.recipientEdit.setText("Lancelot");
        assertFalse(compose.sendButton.isEnabled());
        compose.subjectEdit.setText("Tourney");
        assertTrue(compose.sendButton.isEnabled());
        compose.recipientEdit.setText(" ");
        assertFalse(compose.sendButton.isEnabled());

        compose.recipientEdit.setText("Lancelot");
        compose.contentEdit.setText("Meet me at the lists.");
        // With syncCheck checked, sending also posts the subject to the chat on channel 1.
        compose.syncCheck.setChecked(true);
        compose.sendButton.performClick();
        idle();
        assertTrue(compose.isFinishing());
        JSONArray all = GameServer.get().world.getJSONArray("mails");
        JSONObject sent = all.getJSONObject(all.length() - 1);
        // The name Lancelot resolves to player id 1003 on the server, and the sender is the
        // logged-in Arthur.
        assertEquals(1003, sent.getLong("to"));
        assertEquals("Arthur", sent.getString("sender"));
        assertEquals("Meet me at the lists.", sent.getString("content"));
        assertEquals(1, GameServer.get().world.getJSONArray("items").getJSONObject(0).getLong("count"));
        JSONArray chat = GameServer.get().world.getJSONArray("chat");
        assertEquals("Tourney", chat.getJSONObject(chat.length() - 1).getString("text"));
        assertEquals(1, chat.getJSONObject(chat.length() - 1).getInt("channel"));
    }

    @Test
    public void aMailToNoSuchPlayerIsNotSent() throws Exception {
        MailSendActivity compose = open(MailSendActivity.class, new Intent().putExtra("alliance", false));
        compose.recipientEdit.setText("Mordred");
        compose.subjectEdit.setText("Hello");
        compose.sendButton.performClick();
        idle();
        // An unknown name leaves the compose screen open with its cancel button shown, and the
        // server still holds only its 2 mails.
        assertFalse(compose.isFinishing());
        assertEquals(View.VISIBLE, compose.cancelButton.getVisibility());
        assertEquals(2, GameServer.get().world.getJSONArray("mails").length());
    }

    @Test
    public void allianceMailGoesToEveryMember() throws Exception {
        // Puts the first player in alliance 7 and adds 1001 to the first alliance's members.
        // League info is then loaded and idled before compose opens, so the member list is in
        // place.
        GameServer.get().world.getJSONArray("players").getJSONObject(0).put("alliance_id", 7);
        GameServer.get().world.getJSONArray("alliances").getJSONObject(0).getJSONArray("members").put(1001);
        NetworkManager.getInstance().requestLeagueInfo("1001", null, null, new LeagueCallback() {
            @Override public void onLeagueLoaded() { }
            @Override public void onLeagueLoadFailed() { }
        });
        idle();
        MailSendActivity compose = open(MailSendActivity.class, new Intent().putExtra("alliance", true).putExtra("all_member", "all"));
        assertEquals("X 2", ((TextView) compose.findViewById(R.id.server_name)).getText().toString());
        compose.subjectEdit.setText("Muster");
        compose.sendButton.performClick();
        idle();
        assertTrue(compose.isFinishing());
        // Members 1002 and 1003 each get one copy; 1004 gets none.
        assertEquals(1, mailsTo(1002));
        assertEquals(1, mailsTo(1003));
        assertEquals(0, mailsTo(1004));
        // The new mail also shows first in the tab behind send_mail_button.
        click(R.id.send_mail_button);
        assertEquals("Muster", mail(0).getSubject());
    }
}
