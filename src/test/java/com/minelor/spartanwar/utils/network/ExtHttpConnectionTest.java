/*
 * Runs a local HttpServer on a free port and drives ExtHttpConnection from the engine side,
 * checking which Lua callback each outcome reaches: text, JSON, file download or error. The server
 * writes each request's method, X-Game header and body into received. It answers by path: /json
 * gets a JSON body, /fail gets status 500 with no body, and any other path gets plain "hello".
 * request() sets up a connection with a method, mode, body and local path and starts it, and
 * Game.awaitCalls then waits for the callback.
 */
package com.minelor.spartanwar.utils.network;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class ExtHttpConnectionTest {
    private HttpServer server;
    private String base;
    /**
     * One line per request, "METHOD header body", so a test can check both the order and the
     * contents of what was sent.
     */
    private final StringBuilder received = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestHeaders().getFirst("X-Game"))
                    .append(' ').append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).append('\n');
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/json") ? "{\"gold\":5}".getBytes() : "hello".getBytes();
            exchange.getResponseHeaders().set("Content-Type", path.equals("/json") ? "application/json" : "text/plain");
            // For /fail, a length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, path.equals("/fail") ? -1 : body.length);
            exchange.getResponseBody().write(path.equals("/fail") ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Game.startGame(new Intent());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void request(String url, String method, int mode, String body, String localPath) throws Exception {
        Game.asEngine(() -> {
            ExtHttpConnection connection = new ExtHttpConnection(url, "test");
            connection.setRequestMethod(method);
            connection.setHeaderValue("X-Game", "ke");
            connection.setRequestMode(mode);
            connection.setRequestBody(body);
            connection.setLocalPath(localPath);
            // Every request asks for the common callback, and the tests expect each outcome
            // through the Lua callbacks.
            connection.setHasCommonCallBack(true);
            connection.start();
        });
    }

    @Test
    public void answersReachTheEngineAsTextJsonOrAFile() throws Exception {
        EngineCalls engine = EngineCalls.watch();
        // Mode 0 with a 200 answer hands the body to the text callback.
        request(base + "/text", "GET", 0, "", null);
        assertEquals(Collections.singletonList("ExtHttpConnection.jniCallLuaTextCallback(200, hello)"),
                Game.awaitCalls(engine, "ExtHttpConnection.jniCallLuaTextCallback", 1));

        // mode 1: the answer is not encrypted
        request(base + "/json", "POST", 1, "name=ke", null);
        assertEquals(Collections.singletonList("ExtHttpConnection.jniCallLuaJsonCallback(200, {\"gold\":5})"),
                Game.awaitCalls(engine, "ExtHttpConnection.jniCallLuaJsonCallback", 1));
        // The GET carried no body, so its line ends in a space, and the POST line carries
        // "name=ke".
        assertEquals("GET ke \nPOST ke name=ke\n", received.toString());

        File file = new File(System.getProperty("java.io.tmpdir"), "ke-download/a.txt");
        // Mode 2 saves the answer to localPath and passes that path, not the body, to the download
        // callback.
        request(base + "/file", "GET", 2, "", file.getPath());
        assertEquals(Collections.singletonList("ExtHttpConnection.jniCallLuaDownloadCallback(200, " + file.getPath() + ")"),
                Game.awaitCalls(engine, "ExtHttpConnection.jniCallLuaDownloadCallback", 1));
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void errorStatusAndUnreachableServerReachTheErrorCallback() throws Exception {
        EngineCalls engine = EngineCalls.watch();
        request(base + "/fail", "GET", 0, "", null);
        // A 500 status goes to the error callback with the status as its first argument.
        assertEquals("ExtHttpConnection.jniCallLuaErrorCallback(500, StatusCode:500, errMsg Length:23)",
                Game.awaitCalls(engine, "ExtHttpConnection.jniCallLuaErrorCallback", 1).get(0));

        // With the server stopped the next request cannot connect and also reaches the error
        // callback, making two error calls in total.
        server.stop(0);
        request(base + "/text", "GET", 0, "", null);
        assertEquals(2, Game.awaitCalls(engine, "ExtHttpConnection.jniCallLuaErrorCallback", 2).size());
    }
}
