package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.view;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import aics.AicsState;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import testutil.AicsTestServer;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
    private CustomerServiceServer server;
    private ServiceController<WebSocketService> socket;
    private FormCreateActivity form;
    private ListView fields;

    @Before
    public void connect() throws Exception {
        server = AicsTestServer.start();
        socket = AicsTestServer.connectChat(server);
    }

    @After
    public void close() {
        socket.destroy();
        server.stop();
    }

    private void open(boolean committed) throws Exception {
        // Form "5" is the default form used by most tests here.
        open("5", committed);
    }

    private void open(String id, boolean committed) throws Exception {
        // The URL carries the form id, the language "en" and an empty provider. The message id
        // links the form to the chat request, and form_is_committed decides whether the screen
        // opens as already submitted.
        Intent intent = new Intent().putExtra("url", "aics://form?id=" + id + "&language=en&provider=")
                .putExtra("message_id_with_form", "request-1").putExtra("form_is_committed", committed);
        form = Robolectric.buildActivity(FormCreateActivity.class, intent).setup().get();
        // Field rows exist only after loading ends, so the wait for the loading layout to
        // disappear comes before the list is read.
        waitFor(() -> view(form, "tgs_aics_loading_layout").getVisibility() == View.GONE);
        fields = view(form, "tgs_aics_form_listview");
    }


    /** The row of a field as the list shows it. */
    private View row(int position) {
        // A null convertView makes the adapter build a fresh row each time, so the row always
        // reflects the current field state.
        return fields.getAdapter().getView(position, null, fields);
    }

    private String stored() {
        try {
            return server.conversation(AicsTestServer.UDID).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFilledFormIsSentWithItsPictureAndShowsSuccess() throws Exception {
        open(false);
        assertEquals("Report a bug", ((TextView) view(form, "tgs_aics_title")).getText().toString());
        // Form 5 has four fields in this order: text, select, date and picture.
        assertEquals(4, fields.getAdapter().getCount());
        ((EditText) view(row(0), "form_single_input")).setText("Ana");

        fields.performItemClick(row(1), 1, 1);
        Dialog select = ShadowDialog.getLatestDialog();
        ((RadioButton) ((ViewGroup) view(select, "tgs_aics_radio_group")).getChildAt(2)).setChecked(true);
        view(select, "tgs_aics_confirm").performClick();
        assertEquals("US", ((TextView) view(row(1), "form_select_text")).getText().toString());

        fields.performItemClick(row(2), 2, 2);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        // The date dialog's custom view holds three NumberPickers for year, month and day. The
        // values 2026, 3 and 7 are stored as "2026-03-07", with month and day padded to two
        // digits.
        ViewGroup wheels = (ViewGroup) shadowOf(date).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(2026);
        ((NumberPicker) wheels.getChildAt(1)).setValue(3);
        ((NumberPicker) wheels.getChildAt(2)).setValue(7);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File shot = new File(form.getCacheDir(), "bug.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        GridLayout pictures = view(row(3), "form_picture_gridview");
        // The last cell of the picture grid is clicked to start the image picker, and the picker's
        // result is then answered with the file.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        view(form, "tgs_aics_form_submit").performClick();
        waitFor(() -> view(form, "tgs_aics_form_submit_success_layout").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(form, "tgs_aics_form_submit_success_layout").getVisibility());
        // On success, the form's message id is recorded from the message_id_with_form extra.
        assertEquals("request-1", AicsState.committedFormMessageId);

        JSONArray conversation = server.conversation(AicsTestServer.UDID);
        JSONObject sent = conversation.getJSONObject(conversation.length() - 1);
        assertEquals("FORM", sent.getString("content_type"));
        // The frame's content is a JSON string holding formDetail, and formReplyContent inside it
        // is another JSON array string. That array has one entry per field, in list order.
        JSONObject detail = new JSONObject(sent.getString("content")).getJSONObject("formDetail");
        assertEquals("5", detail.getString("formId"));
        JSONArray reply = new JSONArray(detail.getString("formReplyContent"));
        assertEquals("Ana", reply.getJSONObject(0).getString("value"));
        assertEquals("US", reply.getJSONObject(1).getString("value"));
        assertEquals("2026-03-07", reply.getJSONObject(2).getString("value"));
        assertTrue(reply.getJSONObject(3).getString("value").startsWith(server.getBaseUrl() + "/files/"));
        // The single picture gives exactly one upload, and its URL is stored as the value of the
        // fourth field.
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void anEmptyRequiredFieldBlocksTheSubmit() throws Exception {
        open(false);
        // The conversation is captured as text before submitting, so any new frame would change
        // the comparison.
        String before = stored();
        view(form, "tgs_aics_form_submit").performClick();
        // The error shows on row 0, the required name field that was left empty.
        waitFor(() -> view(row(0), "form_error_text").getVisibility() == View.VISIBLE);
        TextView error = view(row(0), "form_error_text");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Your name is required", error.getText().toString());
        // The pause gives a wrongly started send time to reach the server before the stored text
        // is compared.
        Thread.sleep(300);
        assertEquals(before, stored());
        assertFalse(view(form, "tgs_aics_form_submit_success_layout").getVisibility() == View.VISIBLE);
    }

    @Test
    public void everyDateRangeShowsAStartAndAnEndField() throws Exception {
        // Form 6 is expected to show two date ranges as Start/End and From/To rows, with a Note
        // row between them. The titles are joined with '|'.
        open("6", false);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < fields.getAdapter().getCount(); i++) {
            titles.append(((TextView) view(row(i), "form_title")).getText()).append('|');
        }
        assertEquals("Start|End|Note|From|To|", titles.toString());
    }

    @Test
    public void aCommittedFormShowsItsCommittedState() throws Exception {
        // A committed form shows the success layout straight away and lists no fields.
        open(true);
        assertEquals(View.VISIBLE, view(form, "tgs_aics_form_submit_success_layout").getVisibility());
        assertEquals(0, fields.getAdapter().getCount());
    }
}
