package diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import customerservice.CustomerServiceServer;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.AicsTestServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoserTest {
    private final NetworkDiagnoser diagnoser = NetworkDiagnoser.getInstance();
    private CustomerServiceServer server;

    @Before
    public void startServer() throws Exception {
        server = AicsTestServer.start();
        diagnoser.removeDiagnosis(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A run through a target that is down: that check fails, the checks after it still run, and the run ends failed. */
    @Test
    public void downTargetFailsAndTheRunGoesOn() throws Exception {
        String dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        String live = server.getBaseUrl();
        DiagnoseConfig config = new DiagnoseConfig();
        config.merge(new JSONObject()
                .put("urls", new JSONArray().put(item("Service", live + "/get_ip")))
                .put("diagnose", new JSONArray()
                        .put(new JSONObject().put("key", "UrlsPing").put("title", "Pings")
                                .put("data", new JSONArray().put(item("Down", dead)).put(item("Up", live + "/get_ip"))))
                        .put(new JSONObject().put("key", "NetSpeed").put("title", "Speed").put("data", live))));

        CompletableFuture<DiagnoseResult> finished = new CompletableFuture<>();
        assertTrue(diagnoser.startDiagnose(RuntimeEnvironment.getApplication(), config, null, (started, result) -> finished.complete(result)));
        DiagnoseResult report = finished.get(30, TimeUnit.SECONDS);

        List<Diagnosis> checks = diagnoser.getDiagnoses();
        assertEquals(3, checks.size());
        assertEquals("Pings", checks.get(0).getData());
        assertEquals(10003, checks.get(0).getStatus());
        assertEquals(10002, checks.get(1).getStatus());
        assertEquals(10002, checks.get(2).getStatus());
        assertEquals(10003, diagnoser.getState());

        JSONObject pings = new JSONObject();
        for (Object r : checks.get(0).getResults()) {
            pings.put(((DiagnoseResult) r).optString("title"), r);
        }
        assertFalse(((DiagnoseResult) pings.get(dead)).isPassed());
        assertTrue(((DiagnoseResult) pings.get(live + "/get_ip")).toJson().getString("Up").startsWith("200/"));

        JSONObject speed = ((DiagnoseResult) checks.get(1).getResults().get(0)).toJson();
        assertTrue(Double.parseDouble(speed.getString("DownloadSpeed").split(" ")[0]) > 0);
        assertTrue(Double.parseDouble(speed.getString("UploadSpeed").split(" ")[0]) > 0);
        assertEquals("127.0.0.1", speed.getString("Info"));
        assertEquals(1, server.received("speedtest").size());

        JSONArray all = new JSONObject(report.toString()).getJSONArray("results");
        assertEquals(4, all.length());
    }

    private static JSONObject item(String title, String data) throws Exception {
        return new JSONObject().put("title", title).put("data", data);
    }
}
