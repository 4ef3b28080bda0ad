package market;

/** Whether in-app billing can be used now: the billing client is connected; else why not. */
public final class BillingSupport {
    private static boolean connected;
    private static String errorMessage = "";

    /**
     * Resets the state before a new connection attempt.
     */
    public static void init() {
        connected = false;
        errorMessage = "not connected yet";
    }

    /**
     * The error message is kept when this is set to true.
     */
    public static void setConnected(boolean value) {
        connected = value;
    }

    public static void setErrorMessage(String message) {
        errorMessage = message;
    }

    public static boolean isSupported() {
        return connected;
    }

    /** For failure reports: connected or not, and the last error. */
    public static String getState() {
        // For example "connected=false, error=not connected yet" after init().
        return "connected=" + connected + ", error=" + errorMessage;
    }
}
