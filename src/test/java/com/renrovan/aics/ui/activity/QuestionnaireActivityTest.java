/*
 * Robolectric tests that drive QuestionnaireActivity against a local CustomerServiceServer,
 * checking what the screen shows, what it blocks and what the server receives. Before each test,
 * start() builds and starts a fresh server, points the SDK at it and clears stored preferences;
 * after each test, stop() shuts it down. Each test opens a questionnaire by id through open(),
 * which waits for the asynchronous load. It then finds views by resource name with view() and
 * row(), taps them, and asserts on adapter view types, the current page, view visibility or the
 * requests the server recorded. The last test covers the date-time wheel on its own, with no
 * activity.
 */
package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import aics.AicsState;
import aics.AicsUtils;
import androidx.recyclerview.widget.RecyclerView;
import app.questionnaire.QuestionnaireAdapter;
import com.renrovan.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import customerservice.CustomerServiceServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import testutil.AicsTestServer;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class QuestionnaireActivityTest {
    /**
     * Set up anew in start() for every test and stopped in stop(); tests read the requests it
     * recorded and its uploads through it.
     */
    private CustomerServiceServer server;

    @Before
    public void start() throws Exception {
        // The server is built from the questionnaire definitions in this test resource, whose
        // bytes are decoded as UTF-8.
        try (InputStream in = getClass().getResourceAsStream("/customerservice/questionnaires.json")) {
            server = new CustomerServiceServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        server.start();
        // Clearing the URL first means the wait below can only pass once initSdk has stored this
        // server's base URL, not a value left over from an earlier test.
        AicsState.UserInfo.serverUrl = "";
        AicsTestServer.initSdk(server);
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));
        // Cleared so that no questionnaire state saved by an earlier test is in place when the
        // next activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("tgs_aics_questionnaire", 0).edit().clear().commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Every activity gets the distribute id d1 and player id p9. setup() takes it through create,
     * start and resume. Loading is asynchronous, so this returns only once the adapter has rows or
     * the config error layout is shown.
     */
    private static QuestionnaireActivity open(String questionnaireId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class)
                .putExtra("tgs_aics_questionnaire_id", questionnaireId).putExtra("tgs_aics_distribute_id", "d1")
                .putExtra("tgs_aics_player_id", "p9");
        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter.getItemCount() > 0 || view(activity, "tgs_aics_questionnaire_config_error_layout").getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Finds a view by its id name through getIdentifier, so tests need no generated R ids. The
     * result is cast to whatever view type the caller assigns it to.
     */
    private static <T extends View> T view(View parent, String name) {
        return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
    }

    /**
     * Searches the whole window, so it also reaches layouts outside the RecyclerView, such as the
     * error and success layouts.
     */
    private static <T extends View> T view(QuestionnaireActivity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    /** The row at a position of the page (the screen is tall enough for a whole page). */
    private static View row(QuestionnaireActivity activity, int position) {
        // Runs pending main-thread work so the list is laid out after the last click; until then
        // the view holder lookup can return null.
        ShadowLooper.idleMainLooper();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an option of the ranking question at a position, which gives it the next rank. */
    private static void rank(QuestionnaireActivity activity, int position, int option) {
        // The ranking options are a nested RecyclerView inside the question's row, so the option
        // is looked up in that list by its own position.
        RecyclerView options = view(row(activity, position), "tgs_aics_options_sort_recycler_view");
        view(options.findViewHolderForAdapterPosition(option).itemView, "tgs_aics_options_title").performClick();
    }

    /**
     * Gives one view type per adapter position in order, so a whole page's layout can be compared
     * with a single expected list.
     */
    private static List<Integer> viewTypes(QuestionnaireAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void everyQuestionTypeIsShownPageByPageAndTheAnswersReachTheServer() throws Exception {
        QuestionnaireActivity activity = open("all");
        QuestionnaireAdapter adapter = activity.adapter;
        // intro, radio, checkbox, scored radio, scored checkbox, fill-in, description, next page
        assertEquals(Arrays.asList(0, 1, 2, 1, 2, 3, 5, 6), viewTypes(adapter));
        // Picks the first option of the radio question; at the end its answer is expected to be o1
        // under key r1.
        view(row(activity, 1), "tgs_aics_options_radio_button").performClick();
        EditText why = view(row(activity, 5), "tgs_aics_input_et");
        why.requestFocus();
        why.setText("Sieges");
        // Position 7 is the last row of the first page, the paginator, so this click moves to page
        // 1.
        view(row(activity, 7), "tgs_aics_questionnaire_item_paginator_btn").performClick();
        ShadowLooper.idleMainLooper();

        // scales, score matrix, ranking, weights, next page
        assertEquals(1, adapter.getPage());
        assertEquals(Arrays.asList(8, 9, 4, 10, 11, 6), viewTypes(adapter));
        // ranked options move to the top: Heroes, then Maps (second again)
        rank(activity, 3, 1);
        rank(activity, 3, 1);
        View stars = view(row(activity, 2), "tgs_aics_questionnaire_item_matrix_scale_other_rating_bar");
        // Sends only an ACTION_UP event at (1, 1), near the start of the rating bar, with zero
        // event times and no meta state.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        view(row(activity, 5), "tgs_aics_questionnaire_item_paginator_btn").performClick();
        ShadowLooper.idleMainLooper();

        // matrix single and multiple choice, upload, submit
        assertEquals(Arrays.asList(12, 13, 14, 6), viewTypes(adapter));
        // A four-byte file holding just the PNG signature serves as the picked image for the
        // upload question.
        File shot = new File(activity.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        view(row(activity, 2), "tgs_aics_file_select_layout").performClick();
        // Tapping the upload row starts a picker for a result. The test takes that request and
        // answers it with RESULT_OK and the file's URI, as a picker would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Button submit = view(row(activity, 3), "tgs_aics_questionnaire_item_paginator_btn");
        submit.performClick();
        // Submission goes over the network, so the test first waits for the request to reach the
        // server and then for the success layout to appear.
        waitFor(() -> !server.received("questionnaire").isEmpty());
        waitFor(() -> view(activity, "tgs_aics_questionnaire_submit_success_layout").getVisibility() == View.VISIBLE);

        // The first recorded questionnaire request carries the answers as a JSON string in
        // questionnaire_content.
        JSONObject answers = new JSONObject(server.received("questionnaire").get(0).get("questionnaire_content"));
        assertEquals("o1", answers.getString("r1"));
        assertEquals("Sieges", answers.getString("t1"));
        assertEquals(1, server.uploads.size());
        // The uploaded file is expected to be answered by a URL under this server's /files/ path,
        // not by a local path.
        assertTrue(answers.getString("u1").startsWith(server.getBaseUrl() + "/files/"));
        assertEquals("{\"sort1_b\":\"\",\"sort2_a\":\"\"}", answers.getJSONObject("so1").toString());
        assertEquals("1", answers.getString("m1_mr1"));
        assertEquals("7", server.received("questionnaire").get(0).get("questionnaire_version"));
        // p9 is the player id that open() put in the intent, so the extra is expected to pass
        // through to the request.
        assertEquals("p9", server.received("questionnaire").get(0).get("player_id"));
        assertTrue(answers.has("time_taken"));
    }

    @Test
    public void requiredQuestionsBlockTheNextPageAndRelationsShowQuestions() throws Exception {
        QuestionnaireActivity activity = open("rules");
        QuestionnaireAdapter adapter = activity.adapter;
        // "what do you like in PvP" shows only once PvP is answered yes
        assertEquals(View.GONE, view(row(activity, 2), "tgs_aics_title_layout").getVisibility());

        // Nothing is answered yet, so the click must leave the adapter on page 0 and show the
        // required-question error on row 1.
        view(row(activity, 3), "tgs_aics_questionnaire_item_paginator_btn").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, adapter.getPage());
        TextView error = view(row(activity, 1), "tgs_aics_questionnaire_error_msg_txt");
        assertEquals(View.VISIBLE, error.getVisibility());

        // Answering the radio question both makes row 2's dependent title visible and lets the
        // same paginator click go on to page 1.
        view(row(activity, 1), "tgs_aics_options_radio_button").performClick();
        assertEquals(View.VISIBLE, view(row(activity, 2), "tgs_aics_title_layout").getVisibility());
        view(row(activity, 3), "tgs_aics_questionnaire_item_paginator_btn").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getPage());
    }

    @Test
    public void optionRelationsOnASingleChoiceQuestionDoNotBreakTheScreen() throws Exception {
        // the options of "modes" have "none" and "incomplete" relations on the single choice "play"
        QuestionnaireActivity activity = open("options");
        assertEquals(Arrays.asList(0, 1, 2, 6), viewTypes(activity.adapter));
        // Answering play must still leave the options of the next question shown, despite its
        // option relations.
        view(row(activity, 1), "tgs_aics_options_radio_button").performClick();
        ViewGroup options = view(row(activity, 2), "tgs_aics_options_root_layout");
        assertTrue(options.getChildCount() > 0);
    }

    @Test
    public void leavingKeepsTheAnswersAndContinuingRestoresThem() throws Exception {
        QuestionnaireActivity activity = open("rules");
        view(row(activity, 1), "tgs_aics_options_radio_button").performClick();
        // Leaving after one answer is expected to store the answers under the questionnaire id
        // rules and distribute id d1.
        activity.onBackPressed();
        assertFalse(AicsUtils.getSavedQuestionnaireData(activity, "rules", "d1").isEmpty());

        QuestionnaireActivity again = open("rules");
        // On reopening, a dialog asks whether to continue, and the adapter stays empty until a
        // choice is made.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(0, again.adapter.getItemCount());
        // The dialog's right button restores the saved state, so the earlier radio selection is
        // checked again.
        choice.findViewById(again.getResources().getIdentifier("tgs_aics_dialog_right_btn", "id", again.getPackageName())).performClick();
        assertTrue(((RadioButton) view(row(again, 1), "tgs_aics_options_radio_button")).isChecked());
    }

    @Test
    public void aTimedPageAdvancesWhenItsTimeIsUp() throws Exception {
        QuestionnaireActivity activity = open("rules");
        // The page's required question is answered first, so moving on is not blocked by the
        // missing answer and only the timer is under test.
        view(row(activity, 1), "tgs_aics_options_radio_button").performClick();
        TextView remaining = view(activity, "tgs_aics_paginator_max_time_txt");
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // Moves the main looper clock ahead six seconds, running the timed tasks due in that span;
        // the page is then expected to have advanced to 1.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, activity.adapter.getPage());
    }

    @Test
    public void anExpiredQuestionnaireShowsTheExpiredLayout() throws Exception {
        QuestionnaireActivity activity = open("old");
        assertEquals(View.VISIBLE, view(activity, "tgs_aics_questionnaire_config_error_layout").getVisibility());
        // The message shown must be the expired string resource, and no questionnaire rows are
        // built.
        assertEquals(activity.getString(activity.getResources().getIdentifier("tgs_aics_questionnaire_config_error_expired", "string", activity.getPackageName())),
                ((TextView) view(activity, "tgs_aics_questionnaire_config_error_msg")).getText().toString());
        assertFalse(activity.adapter.getItemCount() > 0);
    }

    @Test
    public void aDateTimeRangeBoundsTheTimeOnItsFirstAndLastDay() {
        DatimeWheelLayout wheels = new DatimeWheelLayout(RuntimeEnvironment.getApplication());
        wheels.setResetWhenLinkage(false, false);
        // Arguments are start, end and default, each as year, month, day, hour, minute, second.
        // The default is on the first day at 8:00, before the 10:30:00 start, so the selection is
        // raised to the start time.
        wheels.setRange(new int[]{2026, 3, 7, 10, 30, 0}, new int[]{2026, 3, 9, 18, 0, 0}, new int[]{2026, 3, 7, 8, 0, 0});
        assertEquals(Arrays.asList(10, 30, 0), Arrays.asList(wheels.getSelectedHour(), wheels.getSelectedMinute(), wheels.getSelectedSecond()));

        // Here the default is on the last day at 20:15, after the 18:00:00 end, so the selection
        // is lowered to 18, 0, 0.
        wheels.setRange(new int[]{2026, 3, 7, 10, 30, 0}, new int[]{2026, 3, 9, 18, 0, 0}, new int[]{2026, 3, 9, 20, 15, 0});
        assertEquals(Arrays.asList(18, 0, 0), Arrays.asList(wheels.getSelectedHour(), wheels.getSelectedMinute(), wheels.getSelectedSecond()));
    }
}
