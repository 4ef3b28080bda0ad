/*
 * Stand-in for the customer-service server's chat socket (not the real service), on Java-WebSocket's
 * server: it answers the session with the game's name and rating settings, acknowledges each frame
 * by its message_id, keeps the conversation and returns its history, answers the status and rating
 * requests, and relays what the agent side (a test's own call) sends.
 */
package customerservice;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocket extends WebSocketServer {
    /** Error code of a frame refused until the player rates the conversation. */
    public static final int EVALUATION_REQUIRED = 1001;
    private final CustomerServiceServer server;
    private final JSONObject chat;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /** Customers asked to rate their conversation, who have not yet. */
    private final Map<String, Boolean> unrated = new ConcurrentHashMap<>();

    /** chat: {"game_name", "rating_config", "project_var", "recharge_records"} of the server's data. */
    ChatSocket(CustomerServiceServer server, JSONObject chat) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        this.chat = chat;
        setReuseAddr(true);
    }

    /** A device customer is known by its udid, a player by the Authorization token. */
    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String token = handshake.getFieldValue("Authorization");
        String customer = token.isEmpty() ? query(handshake.getResourceDescriptor(), "udid") : token;
        socket.setAttachment(customer);
        sockets.put(customer, socket);
        try {
            socket.send(new JSONObject().put("success", true).put("reason", "")
                    .put("ip", socket.getRemoteSocketAddress().getAddress().getHostAddress())
                    .put("geographic_location", "domestic").put("server_timestamp", System.currentTimeMillis())
                    .put("game_name", chat.optString("game_name"))
                    .put("rating_config", chat.has("rating_config") ? chat.getJSONObject("rating_config").toString() : "")
                    .put("project_var", chat.optJSONObject("project_var")).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        try {
            String customer = socket.getAttachment();
            JSONObject frame = new JSONObject(text);
            String id = frame.optString("message_id");
            JSONObject reply = new JSONObject().put("message_id", id).put("source", "SYSTEM")
                    .put("content_type", frame.optString("content_type"));
            switch (frame.optString("type")) {
                case "ping":
                    return;
                case "chat_record":
                    socket.send(reply.put("type", "chat_record").put("chat_records",
                            history(customer, new JSONObject(frame.optString("content")))).toString());
                    return;
                case "chat_read_all":
                    JSONArray messages = server.conversation(customer);
                    for (int i = 0; i < messages.length(); i++) {
                        messages.getJSONObject(i).put("is_read", true);
                    }
                    socket.send(reply.put("type", "chat_read_all").toString());
                    return;
                case "status":
                    socket.send(reply.put("type", "status").put("content", new JSONObject()
                            .put("status", unrated.containsKey(customer) ? "unevaluated" : "evaluated")
                            .put("current_provider", "CUSTOMER").put("work_order", "").put("can_chat", true).toString()).toString());
                    return;
                case "rating_request":
                    socket.send(reply.put("type", "rating_request").put("content", ratingRequestId(customer)).toString());
                    return;
                case "chat":
                    chat(socket, customer, frame, reply);
                    return;
                default:
                    socket.send(feedback(reply, 0, "").toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the player's message and acknowledges it; a rating closes the wait for one. */
    private void chat(WebSocket socket, String customer, JSONObject frame, JSONObject reply) throws JSONException {
        String contentType = frame.optString("content_type");
        if (unrated.containsKey(customer) && !contentType.equals("RATING_SCORE")) {
            socket.send(feedback(reply, EVALUATION_REQUIRED, "please rate the last conversation").toString());
            return;
        }
        if (contentType.equals("RATING_SCORE")) {
            unrated.remove(customer);
        }
        server.conversation(customer).put(new JSONObject(frame.toString()).put("is_read", true)
                .put("timestamp", System.currentTimeMillis()));
        socket.send(feedback(reply, 0, "").toString());
        if (contentType.equals("PLAYER_RECHARGE_RECORD_REQUEST") && chat.has("recharge_records")) {
            JSONObject records = new JSONObject(chat.getJSONObject("recharge_records").toString())
                    .put("queryMessageId", frame.optString("message_id"));
            agentSays(customer, "SYSTEM", "PLAYER_RECHARGE_RECORD_RESULT", new JSONObject().put("rechargeRecordsResult", records));
        }
    }

    private static JSONObject feedback(JSONObject reply, int code, String message) throws JSONException {
        return reply.put("type", "feedback").put("content", new JSONObject().put("success", code == 0)
                .put("error_code", code).put("error_msg", message).toString());
    }

    /** The messages before the query's timestamp, the newest "count" of them, oldest first. */
    private JSONArray history(String customer, JSONObject query) throws JSONException {
        JSONArray messages = server.conversation(customer), page = new JSONArray();
        long before = query.optLong("timestamp", Long.MAX_VALUE);
        int end = messages.length();
        while (end > 0 && messages.getJSONObject(end - 1).optLong("timestamp") >= before) {
            end--;
        }
        for (int i = Math.max(0, end - query.optInt("count", 20)); i < end; i++) {
            page.put(messages.getJSONObject(i));
        }
        return page;
    }

    /** The id of the agent's latest rating request in the conversation. */
    private String ratingRequestId(String customer) throws JSONException {
        JSONArray messages = server.conversation(customer);
        for (int i = messages.length() - 1; i >= 0; i--) {
            if (messages.getJSONObject(i).optString("content_type").equals("RATING_REQUEST")) {
                return messages.getJSONObject(i).optString("message_id");
            }
        }
        return new JSONObject().put("error_code", 404).put("error_msg", "nothing to rate").toString();
    }

    /** The agent side: a message from support ("CUSTOMER"), the assistant ("AI") or the system, kept and sent to the player. */
    public String agentSays(String customer, String source, String contentType, JSONObject content) throws JSONException {
        String id = UUID.randomUUID().toString();
        JSONObject frame = new JSONObject().put("type", "chat").put("source", source).put("content_type", contentType)
                .put("message_id", id).put("timestamp", System.currentTimeMillis()).put("is_read", false)
                .put("content", content.put("messageId", id).toString());
        server.conversation(customer).put(frame);
        if (contentType.equals("RATING_REQUEST")) {
            unrated.put(customer, true);
        }
        send(customer, frame);
        return id;
    }

    /** The agent side takes a message back. */
    public void withdraw(String customer, String messageId) throws JSONException {
        JSONArray messages = server.conversation(customer);
        for (int i = messages.length() - 1; i >= 0; i--) {
            if (messages.getJSONObject(i).optString("message_id").equals(messageId)) {
                messages.remove(i);
            }
        }
        send(customer, new JSONObject().put("type", "chat_withdraw").put("source", "CUSTOMER").put("message_id", messageId));
    }

    private void send(String customer, JSONObject frame) {
        WebSocket socket = sockets.get(customer);
        if (socket != null && socket.isOpen()) {
            socket.send(frame.toString());
        }
    }

    private static String query(String resource, String name) {
        String query = URI.create(resource).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        if (socket.getAttachment() != null) {
            sockets.remove((String) socket.getAttachment(), socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
