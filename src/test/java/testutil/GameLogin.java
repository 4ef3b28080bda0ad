/*
 * Resets the game server's world, points ActiveActivityHolder at the application context, and logs
 * in as Arthur through NetworkManager. It then idles the main looper so the login answer is
 * delivered before the caller goes on. A failed login throws AssertionError from the listener.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;

/** Starts the Java-UI game's world afresh and signs its player in, as the login screen does. */
public final class GameLogin {
    private GameLogin() {
    }

    public static void login() {
        GameServer.reset();
        ActiveActivityHolder.setContext(RuntimeEnvironment.getApplication());
        NetworkManager.getInstance().login("Arthur", new DataListener() {
            @Override public void onRequestCompleted() { }
            @Override public void onRequestFailed() { throw new AssertionError("login failed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
