/*
 * Tests the network diagnosis screen under Robolectric against a local CustomerServiceServer
 * started by AicsTestServer. Before each test the SDK logs in, socket-service binding is made to
 * fail, earlier diagnoses are cleared and a listener starts recording each check's states. Tests
 * wait on NetworkDiagnoser's shared state or on server traffic and then compare the screen's
 * texts, the uploaded report and started activities. The state 10002 appears beside "Check
 * finished" and 10003 beside "Check failed".
 */
package com.renrovan.aics.diagnose.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.await;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import aics.AicsDetailHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.api.ApiResponse;
import com.renrovan.aics.ui.activity.IMActivity;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;
import diagnose.DiagnoseLauncher;
import diagnose.NetworkDiagnoser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import testutil.AicsTestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DiagnoseActivityTest {
    private CustomerServiceServer server;
    /** Each check's states, in the order the screen's listeners are told them. */
    private final Map<Object, List<Integer>> states = new LinkedHashMap<>();
    /**
     * Listeners may be called from the diagnosis's own threads, so the map is guarded. A null
     * diagnosis is ignored.
     */
    private final callbacks.DiagnoseCallback recorder = d -> {
        if (d != null) {
            synchronized (states) {
                states.computeIfAbsent(d, k -> new ArrayList<>()).add(d.getStatus());
            }
        }
    };

    @Before
    public void loginToTheStandIn() throws Exception {
        server = AicsTestServer.start();
        AicsTestServer.initSdk(server);
        // Login must succeed before any check runs.
        ApiResponse login = await(cb -> AicsDetailHelper.checkLogin(cb::accept));
        assertTrue(login.isSuccess());
        // Binding WebSocketService is made to fail instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class));
        // NetworkDiagnoser is a shared instance, so an earlier test's diagnosis is removed before
        // this one starts.
        NetworkDiagnoser.getInstance().removeDiagnosis(null);
        NetworkDiagnoser.getInstance().addListener(recorder);
    }

    @After
    public void stop() {
        // The listener is removed so a later test's run is not recorded into this map.
        NetworkDiagnoser.getInstance().removeListener(recorder);
        server.stop();
    }

    private static String text(Activity activity, String name) {
        // Views are found by resource name at run time. A view that is not VISIBLE reads as
        // "(gone)".
        TextView view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(gone)";
    }

    /** The name and status shown on each row of the list. */
    private static List<String> rows(Activity activity) {
        // The 1000dp-tall screen from @Config lets every row be laid out; for a row not laid out,
        // findViewHolderForAdapterPosition returns null and the loop below would throw.
        RecyclerView list = activity.findViewById(activity.getResources().getIdentifier("tgs_aics_diagnose_listRecycleView", "id", activity.getPackageName()));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(activity, row, "tgs_aics_diagnose_titleName") + ": " + text(activity, row, "tgs_aics_diagnose_titleStatus"));
        }
        return rows;
    }

    private static String text(Activity activity, View row, String name) {
        return ((TextView) row.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()))).getText().toString();
    }

    private static Activity runToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        // The state leaves 10001 when the run has ended, either finished or failed.
        waitFor(() -> NetworkDiagnoser.getInstance().getState() != 10001);
        return activity;
    }

    @Test
    public void runFromTheScreenShowsEachCheckAndUploadsTheReport() throws Exception {
        Activity activity = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        // While the run is going, the main button offers to cancel and the bottom button is
        // hidden.
        assertEquals("Cancel check", text(activity, "tgs_aics_diagnose_checkButton"));
        assertEquals("(gone)", text(activity, "tgs_aics_diagnose_checkResultBottomBt"));

        waitFor(() -> NetworkDiagnoser.getInstance().getState() != 10001);
        // The report upload comes after the run ends, so it gets its own wait.
        waitFor(() -> !server.received("net_diagnosis").isEmpty());
        assertEquals(10002, NetworkDiagnoser.getInstance().getState());
        assertEquals("Check finished", text(activity, "tgs_aics_diagnose_logoTitle"));
        assertEquals("Send to support", text(activity, "tgs_aics_diagnose_checkButton"));
        assertEquals("Check again", text(activity, "tgs_aics_diagnose_checkResultBottomBt"));
        assertEquals(List.of("Application: Check finished", "DNS & IP: Check finished", "Domain names: Check finished",
                "Route: Check finished", "Network speed: Check finished", "Customer service servers: Check finished"), rows(activity));
        for (List<Integer> seen : states.values()) {
            assertEquals(List.of(10001, 10002), seen);
        }
        // Each of the six checks was seen exactly twice, first as 10001 and then as 10002.
        assertEquals(6, states.size());

        // The report travels as JSON in the upload's net_diagnosis_content field, with one result
        // per key.
        JSONArray results = new JSONObject(server.received("net_diagnosis").get(0).get("net_diagnosis_content")).getJSONArray("results");
        Map<String, JSONObject> details = new LinkedHashMap<>();
        for (int i = 0; i < results.length(); i++) {
            details.put(results.getJSONObject(i).getString("key"), results.getJSONObject(i).optJSONObject("details"));
        }
        // The report has seven result keys, one more than the screen has rows.
        assertEquals(List.of("appBase", "netDNS", "netPublicIPs", "parseDomain", "traceroute", "netTest", "pingUrl"), new ArrayList<>(details.keySet()));
        assertEquals("127.0.0.1", details.get("netPublicIPs").getString("IP"));
        assertEquals("127.0.0.1", details.get("parseDomain").getString("Customer service"));
        assertTrue(details.get("traceroute").getString("Customer service").startsWith("127.0.0.1/"));
        // The speeds are given as a number followed by a unit, and the number must be above zero.
        assertTrue(Double.parseDouble(details.get("netTest").getString("DownloadSpeed").split(" ")[0]) > 0);
        assertTrue(Double.parseDouble(details.get("netTest").getString("UploadSpeed").split(" ")[0]) > 0);
        assertTrue(details.get("pingUrl").getString("Customer service").startsWith("200/"));
        // The speed test hit the server exactly once.
        assertEquals(1, server.received("speedtest").size());
    }

    @Test
    public void checksOfADownServerFailAndTheRunGoesOn() throws Exception {
        // With the server down from the start, its checks fail while the other checks still
        // finish.
        server.stop();
        Activity activity = runToTheEnd();

        assertEquals(10003, NetworkDiagnoser.getInstance().getState());
        assertEquals("Check failed", text(activity, "tgs_aics_diagnose_logoTitle"));
        assertEquals("Check again", text(activity, "tgs_aics_diagnose_checkButton"));
        // After a failure the two buttons swap their texts compared with a finished run.
        assertEquals("Send to support", text(activity, "tgs_aics_diagnose_checkResultBottomBt"));
        assertEquals(List.of("Application: Check finished", "DNS & IP: Check finished", "Domain names: Check finished",
                "Route: Check finished", "Network speed: Check failed", "Customer service servers: Check failed"), rows(activity));
        JSONObject report = new JSONObject(NetworkDiagnoser.getInstance().getLastResult().toString());
        // The seventh result, pingUrl, carries the connection error in its message.
        assertTrue(report.getJSONArray("results").getJSONObject(6).getString("message").contains("Connection refused"));
    }

    @Test
    public void leavingTheScreenUnbindsTheSocketService() {
        Robolectric.buildActivity(DiagnoseActivity.class).setup().destroy();
        // Destroying the screen unbinds its one socket-service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void feedbackUploadsTheReportAndOpensTheConversationWithIt() throws Exception {
        Activity activity = runToTheEnd();
        // After a finished run this button sends the report to support.
        activity.findViewById(activity.getResources().getIdentifier("tgs_aics_diagnose_checkButton", "id", activity.getPackageName())).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent im = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), im.getComponent().getClassName());
        String url = im.getStringExtra("DiagnoseUploadUrl");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/files/"));
        byte[] uploaded = server.uploads.get(url.substring((server.getBaseUrl() + "/files/").length()));
        // The uploaded bytes are exactly the last result's text.
        assertEquals(NetworkDiagnoser.getInstance().getLastResult().toString(), new String(uploaded, StandardCharsets.UTF_8));
        // The diagnosis screen finishes once the conversation screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailedDialogOpensTheDiagnosis() {
        // A plain Activity is enough to host the dialog.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DiagnoseLauncher.launchDiagnose(game, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Login failed", ((TextView) dialog.findViewById(game.getResources().getIdentifier("tgs_aics_dialog_title", "id", game.getPackageName()))).getText().toString());
        // The right button closes the dialog and starts the diagnosis screen.
        dialog.findViewById(game.getResources().getIdentifier("tgs_aics_dialog_right_btn", "id", game.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DiagnoseActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
