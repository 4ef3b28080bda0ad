package http;

/** How ExtHttpConnection handles a response; the engine passes the ordinal. */
public enum RequestMode {
    EXT_HTTP_MODE_NORMAL, EXT_HTTP_MODE_NOT_ENCRYPT, EXT_HTTP_MODE_DOWNLOAD;

    /**
     * The order of the constants must match the engine's numbers. A value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RequestMode fromValue(int value) {
        return values()[value];
    }
}
