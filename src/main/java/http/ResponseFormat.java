package http;

/** What an ExtHttpConnection response is handed to the engine as; the engine passes the ordinal. */
public enum ResponseFormat {
    EXT_HTTP_UNKNOWN, EXT_HTTP_JSON, EXT_HTTP_TEXT, EXT_HTTP_BINARY;

    /**
     * The order must match the engine's numbers. A value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ResponseFormat fromValue(int value) {
        return values()[value];
    }
}
