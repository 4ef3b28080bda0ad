package app.api;

import aics.ExceptionLogger;

import org.json.JSONObject;

public class ChatSupportStatus extends ApiResponse {
    private String status;
    private String currentProvider;
    private String workOrder;
    private boolean canChat;

    /**
     * Never returns null; a null input is caught and logged.
     */
    public static ChatSupportStatus parse(String json) {
        ChatSupportStatus result = new ChatSupportStatus();
        try {
            // The body is parsed as-is, as in ApiResult; on failure every field keeps its default
            // and canChat is false.
            JSONObject jsonObject = new JSONObject(json);
            result.status = jsonObject.optString("status");
            result.currentProvider = jsonObject.optString("current_provider");
            result.workOrder = jsonObject.optString("work_order");
            result.canChat = jsonObject.optBoolean("can_chat");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /** False while the server waits for the player to rate the finished conversation. */
    public boolean isEvaluated() {
        return !"unevaluated".equals(status);
    }

    public boolean getCanChat() {
        return canChat;
    }
}
