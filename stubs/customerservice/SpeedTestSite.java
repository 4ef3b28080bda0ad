/*
 * Part of the customer-service server stand-in (not a real service): the endpoints that the
 * network diagnosis reaches on its server. It answers the public-IP question with the caller's
 * address, lists itself as the one speed-test server, sends fresh random bytes to download, takes
 * uploads, answers pings, and keeps the speed-test results it is sent.
 */
package customerservice;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SpeedTestSite {
    /** Bytes sent by one download request. */
    private static final int DOWNLOAD_BYTES = 4 << 20;

    /** False when the path is not one of these endpoints. */
    static boolean handle(CustomerServiceServer server, HttpExchange exchange, String path, Map<String, String> params)
            throws IOException, JSONException {
        switch (path) {
            case "/get_ip":
                reply(exchange, exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
                return true;
            case "/backend-servers/servers.php":
                reply(exchange, new JSONArray().put(new JSONObject().put("name", "stand-in")
                        .put("server", server.getBaseUrl()).put("download", "/speedtest/download")
                        .put("upload", "/speedtest/upload").put("ping", "/speedtest/ping").put("ip", "/get_ip"))
                        .toString().getBytes(StandardCharsets.UTF_8));
                return true;
            case "/speedtest/ping":
            case "/speedtest/upload":
                reply(exchange, new byte[0]);
                return true;
            case "/speedtest/download":
                download(exchange);
                return true;
            case "/results/telemetry.php":
                server.received("speedtest").add(params);
                reply(exchange, String.valueOf(server.received("speedtest").size()).getBytes(StandardCharsets.UTF_8));
                return true;
            default:
                return false;
        }
    }

    private static void download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
        byte[] chunk = new byte[65536];
        Random random = new Random();
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                random.nextBytes(chunk);
                out.write(chunk);
            }
        } catch (IOException e) {
            // the client stops reading once its download time is over
        }
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
