package app.http2;

import java.util.Map;

/**
 * Creates HttpRequest instances from a URL and its query params.
 */
public class HttpRequestFactory {
    /**
     * Khởi tạo mới HttpRequest
     *
     * @param url      URL
     * @param params params
     * @return HttpRequest
     */
    public HttpRequest create(String url, Map<String, String> params) {
        return new HttpRequest(url, params);
    }
}
