/*
 * Runs the NetworkDiagnoser singleton on configs built in each test, and then checks the status of
 * each check and of the whole run. One kind of target is an address with no listener; the other is
 * the local server's get_ip endpoint. startDiagnose reports the end through its callback, which
 * completes a future the test waits on for up to 30 s. After that, the diagnoser's list of checks
 * and its state are read. The same instance serves both tests, and startServer calls
 * removeDiagnosis(null) on it before each one.
 */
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

    /** One target down among live ones: that result fails and fails its check; the next check still runs and passes. */
    @Test
    public void oneDownTargetFailsItsCheckOnly() throws Exception {
        String dead;
        // Port 0 lets the OS pick a free port, and the socket is closed when the block ends, so
        // the URL points at a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        String live = server.getBaseUrl() + "/get_ip";
        DiagnoseConfig config = new DiagnoseConfig();
        config.merge(new JSONObject()
                .put("urls", new JSONArray().put(item("Service", live)))
                .put("diagnose", new JSONArray().put(new JSONObject().put("key", "UrlsPing").put("title", "Pings")
                        .put("data", new JSONArray().put(item("Down", dead)).put(item("Up", live))))));

        CompletableFuture<DiagnoseResult> finished = new CompletableFuture<>();
        assertTrue(diagnoser.startDiagnose(RuntimeEnvironment.getApplication(), config, null, (started, result) -> finished.complete(result)));
        DiagnoseResult report = finished.get(30, TimeUnit.SECONDS);

        // Index 0 is the Pings check, which holds the dead target and fails (10003). The check at
        // index 1 passes (10002), and because one check failed the run's state ends at 10003.
        List<Diagnosis> checks = diagnoser.getDiagnoses();
        assertEquals("Pings", checks.get(0).getData());
        assertEquals(10003, checks.get(0).getStatus());
        assertEquals(10002, checks.get(1).getStatus());
        assertEquals(10003, diagnoser.getState());
        // Results are keyed by their title, which the lookups below take to be the URL pinged, so
        // the dead and live results can be found by address.
        JSONObject pings = new JSONObject();
        for (Object r : checks.get(0).getResults()) {
            pings.put(((DiagnoseResult) r).optString("title"), r);
        }
        assertFalse(((DiagnoseResult) pings.get(dead)).isPassed());
        // The live result's JSON maps its item title, Up, to a text that starts with the HTTP
        // status 200.
        assertTrue(((DiagnoseResult) pings.get(live)).toJson().getString("Up").startsWith("200/"));
        // The report passed to the callback, parsed back from its text, lists three results.
        assertEquals(3, new JSONObject(report.toString()).getJSONArray("results").length());
    }

    /** A check with nothing to do is skipped: the checks after it still run and decide the state. */
    @Test
    public void anEmptyCheckIsSkippedAndTheRunGoesOn() throws Exception {
        String dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        DiagnoseConfig config = new DiagnoseConfig();
        // The first check has no data at all, and the second holds only the dead target.
        config.merge(new JSONObject().put("diagnose", new JSONArray()
                .put(new JSONObject().put("key", "UrlsPing").put("title", "Nothing"))
                .put(new JSONObject().put("key", "UrlsPing").put("title", "Pings")
                        .put("data", new JSONArray().put(item("Down", dead))))));

        CompletableFuture<DiagnoseResult> finished = new CompletableFuture<>();
        assertTrue(diagnoser.startDiagnose(RuntimeEnvironment.getApplication(), config, null, (started, result) -> finished.complete(result)));
        finished.get(30, TimeUnit.SECONDS);

        // The empty check still takes index 0, so index 1 is the Pings check. Its failure alone
        // decides that the run ends at 10003.
        assertEquals(10003, ((Diagnosis) diagnoser.getDiagnoses().get(1)).getStatus());
        assertEquals(10003, diagnoser.getState());
    }

    /**
     * Builds one list entry, with a title and the URL as its data.
     */
    private static JSONObject item(String title, String data) throws Exception {
        return new JSONObject().put("title", title).put("data", data);
    }
}
