/*
 * Exercises the settings activities after a game login with cleared preferences, opening each
 * screen through Screens.open with an empty intent. Menu rows are checked by the intent each click
 * starts. Option check boxes are checked by the stored booleans and by a second screen instance.
 * The account screen is checked through the dialogs its bind button shows and the player record in
 * GameServer's world JSON. Help, forum and developers are checked by what their web views and text
 * views hold.
 */
package com.minelor.kings_empire.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import gameserver.GameServer;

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

/** The settings screens: options, account and e-mail, help, forum, developers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsScreensTest {
    @Before
    public void setUp() {
        GameLogin.login();
        // Clearing the preferences lets every check box start from its default, which the option
        // test expects to be checked.
        ActiveActivityHolder.getPreferences().edit().clear().commit();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Screens.open(screen, new Intent());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        SettingsActivity settings = open(SettingsActivity.class);
        // The row and screen arrays are parallel: the row at index i must start the activity at
        // index i.
        int[] rows = {R.id.setting_account_label_layout, R.id.setting_options_label_layout, R.id.setting_help_label_layout,
                R.id.setting_developer_label_layout};
        Class<?>[] screens = {SettingAccountActivity.class, SettingOptionActivity.class, SettingHelpActivity.class,
                SettingDeveloperActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachOptionTogglesAndIsKept() {
        int[] boxes = {R.id.setting_music_opening_check, R.id.setting_sound_check, R.id.setting_building_time_check,
                R.id.setting_military_training_time_check, R.id.setting_military_compaign_time_check, R.id.setting_research_upgrade_time_check};
        // Keys match the boxes by index and keep their stored spellings. The read below defaults
        // to true, so an absent key would fail; each click must actually write false.
        String[] keys = {"music_on", "sound_effect_on", "building_upgrade_notify", "military_training_notify",
                "military_campaingn_notify", "skill_research_notify"};
        SettingOptionActivity options = open(SettingOptionActivity.class);
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = (CheckBox) options.findViewById(boxes[i]);
            assertTrue(box.isChecked());
            box.performClick();
            assertFalse(ActiveActivityHolder.getPreferences().getBoolean(keys[i], true));
        }
        // A second instance has to read the stored values, which shows that the unchecked state
        // outlives the first screen's views.
        SettingOptionActivity again = open(SettingOptionActivity.class);
        for (int box : boxes) {
            assertFalse(((CheckBox) again.findViewById(box)).isChecked());
        }
    }

    /** Types an address into the bind dialog of the account screen and confirms it. */
    private static void bind(SettingAccountActivity account, String email) {
        account.findViewById(R.id.account_bind_button).performClick();
        // The bind click shows a dialog with an input field, and the latest dialog is taken to be
        // that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_input)).setText(email);
        dialog.findViewById(R.id.confirm_ok).performClick();
        // Confirming may post work, so the looper is drained before the caller inspects the next
        // dialog and the server record.
        idle();
    }

    @Test
    public void anEmptyOrMalformedAddressIsRefused() throws Exception {
        SettingAccountActivity account = open(SettingAccountActivity.class);
        // Both the empty text and the text without '@' are refused. The dialog that follows
        // reports it in its title, and the stored e-mail of the first player stays empty.
        for (String email : new String[] {"", "arthur.camelot.org"}) {
            bind(account, email);
            assertEquals("E-mail not bound", text(ShadowDialog.getLatestDialog(), R.id.confirm_title));
            assertEquals("", GameServer.get().world.getJSONArray("players").getJSONObject(0).getString("email"));
        }
    }

    @Test
    public void anAddressIsBoundAndItsMailSentAgain() throws Exception {
        SettingAccountActivity account = open(SettingAccountActivity.class);
        assertEquals("1001", ((TextView) account.findViewById(R.id.account_id_text)).getText().toString());
        bind(account, "arthur@camelot.org");
        // After a successful bind, the message of the next dialog shows only the domain part of
        // the address, while the server record holds the whole address.
        assertEquals("camelot.org", text(ShadowDialog.getLatestDialog(), R.id.confirm_message));
        JSONObject me = GameServer.get().world.getJSONArray("players").getJSONObject(0);
        assertEquals("arthur@camelot.org", me.getString("email"));

        // A reopened screen shows the bound but unconfirmed state in the bind button's own text.
        account = open(SettingAccountActivity.class);
        assertEquals("Waiting for confirmation", ((TextView) account.findViewById(R.id.account_bind_button)).getText().toString());
        // In that state the button offers a resend. Its dialog shows the full address, and
        // confirming closes it and shows the domain-only message again.
        account.findViewById(R.id.account_bind_button).performClick();
        Dialog resend = ShadowDialog.getLatestDialog();
        assertEquals("arthur@camelot.org", text(resend, R.id.confirm_message));
        resend.findViewById(R.id.confirm_ok).performClick();
        idle();
        assertFalse(resend.isShowing());
        assertEquals("camelot.org", text(ShadowDialog.getLatestDialog(), R.id.confirm_message));
    }

    @Test
    public void helpShowsTheFaqAndItsFeedbackWritesAMail() {
        SettingHelpActivity help = open(SettingHelpActivity.class);
        WebView faq = (WebView) help.findViewById(R.id.setting_help_webview);
        assertTrue(shadowOf(faq).getLastLoadDataWithBaseURL().data.contains("<h3>FAQ</h3>"));
        assertEquals(View.VISIBLE, help.feedbackButton.getVisibility());

        help.feedbackButton.performClick();
        // Picks the third mail type before submitting; the bug-report subject asserted below comes
        // from that choice.
        help.findViewById(R.id.layout_email_type_option3).performClick();
        help.findViewById(R.id.button_email_type_submit).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("King's Empire Bug [Android]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body includes the username of the logged-in player.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Username:Arthur"));
    }

    @Test
    public void forumOpensItsPageAndShowsItWhenLoaded() {
        // Built directly rather than through Screens.open, because the screen needs its Url extra.
        SettingForumActivity forum = Robolectric.buildActivity(SettingForumActivity.class,
                new Intent().putExtra("Url", "http://localhost/forum")).setup().get();
        assertEquals("http://localhost/forum", shadowOf(forum.webView).getLastLoadedUrl());
        // The web view stays hidden while loading. Calling the client's onPageFinished by hand
        // simulates the end of the load, which swaps the loading view for the page.
        assertEquals(View.GONE, forum.webView.getVisibility());
        shadowOf(forum.webView).getWebViewClient().onPageFinished(forum.webView, "http://localhost/forum");
        assertEquals(View.VISIBLE, forum.webView.getVisibility());
        assertEquals(View.GONE, forum.loadingView.getVisibility());
    }

    @Test
    public void developerScreenShowsTheCredits() {
        SettingDeveloperActivity developers = open(SettingDeveloperActivity.class);
        assertEquals("Developers", ((TextView) developers.findViewById(R.id.setting_title_text)).getText().toString());
        assertTrue(((TextView) developers.findViewById(R.id.developer_text1)).getText().length() > 0);
        assertTrue(((TextView) developers.findViewById(0x7f06053b)).getText().length() > 0);
    }
}
