package network;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Fails fast when the device has no network. */
public final class NetworkGuard {
    /** Throws unless some interface other than loopback is up. */
    public static void checkConnected() throws IOException {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // An interface that is up shows only that a network exists, not that a server can
                // be reached.
                if (ni.isUp() && !ni.isLoopback()) {
                    return;
                }
            }
        } catch (SocketException e) {
            throw new IOException(e);
        }
        throw new IOException("no network connection");
    }
}
