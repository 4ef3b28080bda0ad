package app.http2;

/** The status code and body text of an HttpRequest. */
public class HttpResponse {
    /**
     * Immutable. body holds exactly what the request passed in.
     */
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
