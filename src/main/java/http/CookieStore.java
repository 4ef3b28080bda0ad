/*
 * Wraps one CookieManager per instance: storeCookies hands it a response's headers, and
 * applyCookies copies the cookie headers it holds for that URL onto a later request. A URL that
 * can't become a URI is raised as an IOException.
 */
package http;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/** The cookies the game's HTTP requests share: kept from responses, sent with later requests. */
public class CookieStore {
    private final CookieManager manager = new CookieManager();

    public void applyCookies(HttpURLConnection connection) throws IOException {
        try {
            // Request properties can only be set before the connection opens, so this must run
            // before connecting.
            Map<String, List<String>> headers = manager.get(connection.getURL().toURI(), connection.getRequestProperties());
            // Several values for one header are joined with "; "; empty lists are skipped.
            for (Map.Entry<String, List<String>> header : headers.entrySet())
                if (!header.getValue().isEmpty())
                    connection.setRequestProperty(header.getKey(), String.join("; ", header.getValue()));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public void storeCookies(HttpURLConnection connection) throws IOException {
        try {
            // Reading the header fields needs the response, so call this after the request is
            // sent.
            manager.put(connection.getURL().toURI(), connection.getHeaderFields());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
