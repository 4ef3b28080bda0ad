/*
 * Holds one mail parsed from a JSONObject. Every field except the read flag is fixed at
 * construction. Missing keys become 0, false or an empty string through the opt defaults, apart
 * from the name fallbacks. toJSON writes the same keys back, and being Serializable lets a mail
 * travel as an Intent extra.
 */
package com.minelor.kings_empire.activity.mails;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mail: type 1 and 2 are personal, 3 system, 4 alliance, 9 other; time in seconds.
 */
public class MailData implements Serializable {
    private final long id;
    private final int type;
    private final String sender;
    private final String senderName;
    private final String name;
    private final String subject;
    private final String content;
    private final long time;
    /**
     * The only mutable field, changed through setRead.
     */
    private boolean read;

    public MailData(JSONObject o) {
        id = o.optLong("id");
        type = o.optInt("type");
        sender = o.optString("sender");
        // A missing sender_name falls back to sender, and a missing name to senderName, so
        // {"sender":"a"} gives "a" for all three.
        senderName = o.optString("sender_name", sender);
        name = o.optString("name", senderName);
        subject = o.optString("subject");
        content = o.optString("content");
        time = o.optLong("time");
        read = o.optBoolean("read");
    }

    /** The mail as the server and the local store keep it. */
    public JSONObject toJSON() throws JSONException {
        // Uses the same key names the constructor reads, so a parsed mail written out and parsed
        // again keeps its values.
        return new JSONObject().put("id", id).put("type", type).put("sender", sender)
                .put("sender_name", senderName).put("name", name).put("subject", subject)
                .put("content", content).put("time", time).put("read", read);
    }

    public long getId() { return id; }
    public int getType() { return type; }
    public String getSender() { return sender; }
    public String getSenderName() { return senderName; }
    public String getName() { return name; }
    public String getSubject() { return subject; }
    public String getContent() { return content; }
    public long getTime() { return time; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
