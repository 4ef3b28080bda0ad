/*
 * Builds and sends one HTTPS GET request. The constructor stores a URL and a parameter map, and
 * addHeader collects request headers. execute then URL-encodes the parameters onto the URL, opens
 * the connection with those headers, reads the whole body as UTF-8 and wraps it with the status
 * code in an HttpResponse. Headers are read only inside execute, so every addHeader call must come
 * before it.
 */
package app.http2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

import network.NetworkGuard;

public class HttpRequest {
    private final String url;
    private final Map<String, String> headers;
    /**
     * The caller's map is stored as given and read only in execute, so later changes to it are
     * sent; it must not be null, because buildQuery calls entrySet on it.
     */
    private final Map<String, String> params;

    /**
     * Khỏi tạo mới
     */
    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * ghép các param thành chuỗi query
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        if (!it.hasNext()) {
            return "";
        }
        Map.Entry<String, String> param = it.next();
        // Only values are URL-encoded: keys go in unchanged, and a null value leaves "key=". For
        // example, {q: "a b", t: null} gives "q=a+b&t=", in the map's iteration order.
        query.append(param.getKey()).append("=")
                .append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        while (it.hasNext()) {
            param = it.next();
            query.append("&").append(param.getKey()).append("=")
                    .append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        }
        return query.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (!url.endsWith("&") ? "&" + query : query);
        }
        return url + "?" + query;
    }

    private String readStream(InputStream stream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buffer = new char[8192];
        int bytesRead;
        StringBuilder content = new StringBuilder();
        // Reads UTF-8 text in chunks of 8192 chars until the stream reports its end.
        while ((bytesRead = rd.read(buffer)) != -1) {
            content.append(buffer, 0, bytesRead);
        }
        return content.toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream is = null;
        HttpsURLConnection conn = null;
        int responseCode;
        String response = null;
        // Runs before the URL is built or any connection is opened.
        NetworkGuard.checkConnected();
        try {
            String requestUrl = appendQuery(this.url, this.params);
            Logger.getInstance().info("GET Request URL: " + requestUrl);
            // The cast means the URL must open an HTTPS connection.
            conn = (HttpsURLConnection) new URL(requestUrl).openConnection();
            // Both the connect and the read are limited to ten seconds each.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
            conn.connect();
            // For status codes of 400 and above, getInputStream throws IOException, so execute
            // throws instead of returning such a response.
            responseCode = conn.getResponseCode();
            is = conn.getInputStream();
            if (is != null) {
                response = readStream(is);
            }
        } finally {
            // The finally block closes the stream and disconnects on both success and failure.
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return new HttpResponse(responseCode, response);
    }


    /**
     * put replaces any earlier value for the same key; returning this lets calls be chained.
     */
    public HttpRequest addHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);
        return this;
    }
}
