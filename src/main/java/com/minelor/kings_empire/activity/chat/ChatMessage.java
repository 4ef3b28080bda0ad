package com.minelor.kings_empire.activity.chat;

import org.json.JSONObject;

/**
 * A chat message: channel 1 is the world, 2 the alliance, 3 private; time in seconds.
 */
public class ChatMessage {
    public long id;
    public int channel;
    public String sender;
    public String text;
    public long time;

    public ChatMessage() {
    }

    /**
     * Missing fields read as 0 or empty. A message id of 0 stops MessageScrollListener from asking
     * for older messages.
     */
    public ChatMessage(JSONObject o) {
        id = o.optLong("id");
        channel = o.optInt("channel");
        sender = o.optString("sender");
        text = o.optString("text");
        time = o.optLong("time");
    }
}
