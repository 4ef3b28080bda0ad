package testutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import aics.AicsState;
import com.renrovan.aics.websocket.WebSocketService;
import customerservice.CustomerServiceServer;
import customservice.CustomServiceSdk;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the customer-service server stand-in with src/test/resources/customerservice/data.json. */
public final class AicsTestServer {
    public static final String UDID = "udid-1";

    /**
     * The caller owns the returned server and must stop it.
     */
    public static CustomerServiceServer start() throws Exception {
        // A missing resource gives a null stream, and that fails on the read.
        try (InputStream in = AicsTestServer.class.getResourceAsStream("/customerservice/data.json")) {
            CustomerServiceServer server = new CustomerServiceServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            server.start();
            return server;
        }
    }

    /** Inits the SDK as the game does, for a player known by device, with the server as locator. */
    public static Activity initSdk(CustomerServiceServer server) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player id is "p9", which the tests expect to reach the server.
        CustomServiceSdk.getInstance().init(activity, "spartan", UDID, server.getBaseUrl(), "", "en", "p9", "", new HashMap<>());
        return activity;
    }

    /** Inits the SDK and starts the chat socket service against the server; destroy the controller after. */
    public static ServiceController<WebSocketService> connectChat(CustomerServiceServer server) throws Exception {
        initSdk(server);
        // init sets serverUrl asynchronously from the locator, so nothing is started until it
        // matches.
        waitFor(() -> server.getBaseUrl().equals(AicsState.UserInfo.serverUrl));
        // Cleared so that the wait below only passes once the running socket has set it again.
        AicsState.gameName = null;
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        // Stored in AicsState so the chat code uses this running service.
        AicsState.webSocketService = socket.get();
        waitFor(() -> AicsState.gameName != null);
        return socket;
    }

    /** The view of an activity, dialog or view with the given id name. */
    public static <T extends View> T view(Object in, String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        // Anything that is not an Activity or a Dialog is cast to View and throws
        // ClassCastException if it is not one.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** Runs an asynchronous call and returns what its callback got. */
    public static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result::complete);
        // Throws TimeoutException when the callback does not come within 10 s.
        return result.get(10, TimeUnit.SECONDS);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. It never fails by itself; callers assert after
        // it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle, so that work posted when the condition became true has run before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
