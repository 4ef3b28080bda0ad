/*
 * Models a support-chat message and converts it to and from the JSON exchanged with the server.
 * Static factories build outgoing messages. Content-bearing ones wrap a MessageContent filled from
 * the global AicsState.UserInfo and copy its id, game id and timestamp. Control messages (ping,
 * status, read-all, history, rating and work-order requests) get only a fresh UUID and a time.
 * toJson writes the snake_case envelope and chooses the "content" payload by message type, while
 * fromJson reads an envelope, decides how to read "content" from its type, and recurses for chat
 * history. The nested MessageContent, FileInfo, FormDetail and RatingDetail classes own the inner
 * camelCase payload, and failures are logged and swallowed rather than thrown.
 */
package app.api;

import android.text.TextUtils;

import aics.AicsState;
import aics.AicsUtils;
import aics.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An envelope around one message; the ApiResponse base holds the error text that fromJson stores
 * through setMessage when the server's content carries "error_msg".
 */
public class ChatMessage extends ApiResponse {
    /**
     * Starts as "" so toJson always has a string to switch on; only "ai" and "human" reach the
     * wire as a value, and fromJson never sets it.
     */
    private String appointProvider = "";
    private String characterId;
    private ContentType contentType;
    private String gameId;
    /**
     * Holds ChatMessage items and is filled only when fromJson reads a CHAT_RECORD envelope; a
     * missing "chat_records" array gives an empty list, and other types leave it null.
     */
    private List chatRecords; // List<ChatMessage>
    private MessageContent content;
    private String formId;
    private String messageId;
    /**
     * Set by fromJson for FEEDBACK, STATUS and RATING_REQUEST envelopes; for the last two a
     * success result is built locally when the content has no error keys.
     */
    private ApiResult result;
    /**
     * After fromJson this may be EXTRA, a value assigned only by relabelling form, rating and
     * log-upload messages and never read from the wire.
     */
    private MessageSender source;
    private MessageType type;
    private String ratingRequestContent;
    /**
     * Read only by toJson, which lists each item's message id for a CHAT_READ envelope.
     */
    private List readMessages; // List<ChatMessage>
    /**
     * Delivery state on the device: factories start it at NONE, fromJson leaves it null, and
     * toJson never writes it.
     */
    private SendStatus sendStatus;
    private long timestamp;
    /**
     * Set only when fromJson reads a STATUS envelope whose content has no error keys.
     */
    private ChatSupportStatus status;
    private boolean committed;
    /**
     * Taken from "is_read" by fromJson and not written back by toJson.
     */
    private boolean read;
    /**
     * Local flag that neither toJson nor fromJson reads or writes.
     */
    private boolean hidden;
    /**
     * Sent as the "content" of an IP envelope; faqTapId below plays the same part for FAQ_TAP.
     */
    private String ip;
    private String faqTapId;

    /**
     * The envelope keeps the default appointProvider "", so toJson sends an empty
     * "appoint_provider" for a rating.
     */
    public static ChatMessage createRatingScore(String ratingStyle, int[] ratingTagId, String content, int ratingScore) {
        return createMessage(MessageType.CHAT, MessageContent.createRatingContent(ratingStyle, ratingTagId, content, ratingScore));
    }

    /**
     * The provider is copied onto the envelope for toJson to map, so "human" goes out as
     * "CUSTOMER" and "ai" as "AI".
     */
    public static ChatMessage createRechargeRecordRequest(String selfServiceUrl, String appointProvider) {
        ChatMessage chatMessage = createMessage(MessageType.CHAT, MessageContent.createRechargeRecordRequestContent(selfServiceUrl));
        chatMessage.appointProvider = appointProvider;
        return chatMessage;
    }

    /**
     * STATUS has no content branch in toJson, so only the common envelope fields are sent.
     */
    public static ChatMessage createStatusRequest() {
        return createLocalMessage(MessageType.STATUS, AicsUtils.getServerTimeMillis());
    }

    /**
     * CREATE_WORKORDER also has no content branch; the request is the bare envelope with a new
     * UUID.
     */
    public static ChatMessage createWorkOrder() {
        return createLocalMessage(MessageType.CREATE_WORKORDER, AicsUtils.getServerTimeMillis());
    }

    /**
     * Builds the envelope JSON; any exception, such as a null type, source or content type failing
     * at toString, makes it log and return "".
     */
    public static String toJson(ChatMessage message) {
        try {
            JSONObject root = new JSONObject();
            root.put("game_id", message.getGameId());
            // Locale.US keeps lowercasing independent of the device locale (a Turkish locale would
            // map "I" to a dotless i), so CHAT_READ_ALL always becomes "chat_read_all", the form
            // parseMessageType expects.
            root.put("type", message.getType().toString().toLowerCase(Locale.US));
            // Sender and content type go out as upper-case enum names, the spelling parseSender
            // and parseContentType match on.
            root.put("source", message.getSource().toString());
            root.put("content_type", message.getContentType().toString());
            // Only CHAT_RECORD, CHAT, CHAT_READ, FEEDBACK, IP and FAQ_TAP add a "content" key;
            // every other type is sent without one.
            if (message.getType() == MessageType.CHAT_RECORD) {
                // For a history request the message's own timestamp is the paging anchor handed to
                // PaginationParams.buildBeforeQuery.
                root.put("content", PaginationParams.buildBeforeQuery(message.getTimestamp()));
            } else if (message.getType() == MessageType.CHAT) {
                root.put("content", MessageContent.toJson(message.getMessageContent()));
            } else if (message.getType() == MessageType.CHAT_READ) {
                // Collects each read message's id into {"messageIds":[...]} and stores it as a
                // JSON string, whereas FEEDBACK below nests its object directly.
                JSONArray messageIds = new JSONArray();
                for (int index = 0; index < message.getReadMessages().size(); index++) {
                    messageIds.put(((ChatMessage) message.getReadMessages().get(index)).getMessageId());
                }
                JSONObject content = new JSONObject();
                content.put("messageIds", messageIds);
                root.put("content", content.toString());
            } else if (message.getType() == MessageType.FEEDBACK) {
                // FEEDBACK always reports success, with error_code 0 and an empty error_msg.
                JSONObject content = new JSONObject();
                content.put("success", true);
                content.put("error_code", 0);
                content.put("error_msg", "");
                root.put("content", content);
            } else if (message.getType() == MessageType.IP) {
                // A null ip or faqTapId leaves "content" out entirely, since put with a null value
                // removes the key in Android's org.json.
                root.put("content", message.ip);
            } else if (message.getType() == MessageType.FAQ_TAP) {
                root.put("content", message.faqTapId);
            }
            // These four fields are written for every type; a null message id or form id drops its
            // key for the same null rule.
            root.put("message_id", message.getMessageId());
            root.put("timestamp", message.getTimestamp());
            root.put("form_id", message.getFormId());
            root.put("is_committed", message.isCommitted());
            String appointProvider = message.getAppointProvider();
            // 65535, the largest char value, marks no match, so any provider other than the three
            // listed ends in the empty-string case.
            char c = 65535;
            // The hash case only narrows the candidate and equals confirms it, because different
            // strings can share a hash code.
            switch (appointProvider.hashCode()) {
                case 3112:
                    if (appointProvider.equals("ai")) {
                        c = 0;
                        break;
                    }
                    break;
                case 99639597:
                    if (appointProvider.equals("human")) {
                        c = 1;
                        break;
                    }
                    break;
                case 3387192:
                    // "none" gets its own code 2 but is sent as "", exactly like an unknown value.
                    if (appointProvider.equals("none")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            // Code 0 ("ai") becomes "AI", code 1 ("human") becomes "CUSTOMER" and anything else
            // "". Example: "human" hashes to 99639597, passes equals, sets c to 1, and the key is
            // written as "CUSTOMER".
            root.put("appoint_provider", c != 0 ? c != 1 ? "" : "CUSTOMER" : "AI");
            return root.toString();
        } catch (Exception e) {
            // Callers get an empty string, never an exception, when serialisation fails.
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * Turns the upper-case wire name back into a ContentType; anything unlisted, including "" from
     * a missing key and "PLAYER_ISSUE", becomes CHAT_MESSAGE. MessageContent.fromJson reuses it
     * for its "messageType" key.
     */
    private static ContentType parseContentType(String contentType) {
        switch (contentType) {
            case "RATING_SCORE":
                return ContentType.RATING_SCORE;
            case "FORM_REQUEST":
                return ContentType.FORM_REQUEST;
            case "PLAYER_RECHARGE_RECORD_RESULT":
                return ContentType.PLAYER_RECHARGE_RECORD_RESULT;
            case "CLIENT_TYPE_LOG_FILE_UPLOAD":
                return ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD;
            case "CLIENT_APP_LOG_REQUEST":
                return ContentType.CLIENT_APP_LOG_REQUEST;
            case "PIC":
                return ContentType.PIC;
            case "FORM":
                return ContentType.FORM;
            case "VIDEO":
                return ContentType.VIDEO;
            case "PLAYER_RECHARGE_RECORD_REQUEST":
                return ContentType.PLAYER_RECHARGE_RECORD_REQUEST;
            case "PLAYER_RECHARGE_RECORD_FEEDBACK":
                return ContentType.PLAYER_RECHARGE_RECORD_FEEDBACK;
            case "RATING_REQUEST":
                return ContentType.RATING_REQUEST;
            default:
                return ContentType.CHAT_MESSAGE;
        }
    }

    /**
     * An unknown or missing sender falls back to PLAYER; EXTRA has no wire name here.
     */
    private static MessageSender parseSender(String sender) {
        switch (sender) {
            case "SYSTEM":
                return MessageSender.SYSTEM;
            case "AI":
                return MessageSender.AI;
            case "CUSTOMER":
                return MessageSender.CUSTOMER;
            default:
                return MessageSender.PLAYER;
        }
    }

    /**
     * Matches the lower-case names toJson writes; "create_workorder", "ip", "faq_tap" and any
     * unknown value fall back to CHAT, whose content is then read as a MessageContent.
     */
    private static MessageType parseMessageType(String type) {
        switch (type) {
            case "status":
                return MessageType.STATUS;
            case "rating_request":
                return MessageType.RATING_REQUEST;
            case "feedback":
                return MessageType.FEEDBACK;
            case "ping":
                return MessageType.PING;
            case "chat_withdraw":
                return MessageType.CHAT_WITHDRAW;
            case "chat_read_all":
                return MessageType.CHAT_READ_ALL;
            case "chat_read":
                return MessageType.CHAT_READ;
            case "chat_record":
                return MessageType.CHAT_RECORD;
            default:
                return MessageType.CHAT;
        }
    }

    /**
     * Never returns null: it starts from an empty message and fills fields in order, and on a
     * JSONException logs and returns whatever was filled. optString gives "" and optLong 0 for
     * absent keys, so a missing field reads as empty rather than null.
     */
    public static ChatMessage fromJson(String json) {
        ChatMessage chatMessage = new ChatMessage();
        try {
            JSONObject root = new JSONObject(json);
            chatMessage.gameId = root.optString("game_id");
            chatMessage.type = parseMessageType(root.optString("type"));
            chatMessage.source = parseSender(root.optString("source"));
            chatMessage.contentType = parseContentType(root.optString("content_type"));
            // A feedback's content is an ApiResult; when SYSTEM sends feedback about a form,
            // rating or log upload, the sender is relabelled EXTRA.
            if (chatMessage.type == MessageType.FEEDBACK) {
                chatMessage.result = ApiResult.parse(root.optString("content"));
                if ((chatMessage.contentType == ContentType.FORM || chatMessage.contentType == ContentType.RATING_SCORE || chatMessage.contentType == ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) && chatMessage.source == MessageSender.SYSTEM) {
                    chatMessage.source = MessageSender.EXTRA;
                }
            } else if (chatMessage.type == MessageType.CHAT_RECORD) {
                // Each record object is turned back into a string and parsed by this same method,
                // so nested records get the same type-specific handling as top-level envelopes.
                List chatMessages = new ArrayList();
                JSONArray records = root.optJSONArray("chat_records");
                if (records != null) {
                    for (int index = 0; index < records.length(); index++) {
                        chatMessages.add(fromJson(records.optJSONObject(index).toString()));
                    }
                }
                chatMessage.chatRecords = chatMessages;
            } else if (chatMessage.type == MessageType.CHAT_READ || chatMessage.type == MessageType.CHAT_READ_ALL || chatMessage.type == MessageType.PING) {
                // these types carry no content to parse
            } else if (chatMessage.type == MessageType.STATUS) {
                // A plain substring test on the raw content separates errors from status: any text
                // holding "error_msg" or "error_code" is read as an ApiResult.
                String content = root.optString("content");
                if (content.contains("error_msg") || content.contains("error_code")) {
                    chatMessage.result = ApiResult.parse(root.optString("content"));
                } else {
                    // Otherwise a success result is made up so callers can check getResult() the
                    // same way for both outcomes, and the content is read as a ChatSupportStatus.
                    ApiResult apiResult = new ApiResult();
                    apiResult.setSuccess(true);
                    apiResult.setErrorCode(0);
                    apiResult.setErrorMsg("");
                    chatMessage.result = apiResult;
                    chatMessage.status = ChatSupportStatus.parse(root.optString("content"));
                }
            } else if (chatMessage.type == MessageType.RATING_REQUEST) {
                // Same error test as STATUS; on success the raw content string is kept unparsed in
                // ratingRequestContent.
                String content = root.optString("content");
                if (content.contains("error_msg") || content.contains("error_code")) {
                    chatMessage.result = ApiResult.parse(root.optString("content"));
                } else {
                    ApiResult apiResult = new ApiResult();
                    apiResult.setSuccess(true);
                    apiResult.setErrorCode(0);
                    apiResult.setErrorMsg("");
                    chatMessage.result = apiResult;
                    chatMessage.ratingRequestContent = content;
                }
            } else {
                // For ordinary chat the relabel applies to PLAYER-sent form, rating and log-upload
                // messages, after which the content is read as a MessageContent.
                if ((chatMessage.contentType == ContentType.FORM || chatMessage.contentType == ContentType.RATING_SCORE || chatMessage.contentType == ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) && chatMessage.source == MessageSender.PLAYER) {
                    chatMessage.source = MessageSender.EXTRA;
                }
                chatMessage.content = MessageContent.fromJson(root.optString("content"));
            }
            // Runs for every type: content mentioning "error_msg" is parsed as a JSON object and
            // its error text stored. If such content is not valid JSON, the exception here skips
            // the id, timestamp and flag fields read below.
            if (root.optString("content").contains("error_msg")) {
                chatMessage.setMessage(new JSONObject(root.optString("content")).optString("error_msg", ""));
            }
            // The shared envelope fields are read last, so any earlier JSONException leaves them
            // at their defaults.
            chatMessage.messageId = root.optString("message_id");
            chatMessage.characterId = root.optString("character_id");
            chatMessage.timestamp = root.optLong("timestamp");
            chatMessage.formId = root.optString("form_id");
            chatMessage.committed = root.optBoolean("is_committed");
            chatMessage.read = root.optBoolean("is_read");
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return chatMessage;
    }

    /**
     * A read-all request, which toJson sends without content.
     */
    public static ChatMessage createReadAllRequest() {
        return createLocalMessage(MessageType.CHAT_READ_ALL, AicsUtils.getServerTimeMillis());
    }

    /**
     * The envelope takes id, game id, content type and timestamp from the content, so both carry
     * the same messageId and time; the sender is always PLAYER.
     */
    private static ChatMessage createMessage(MessageType type, MessageContent content) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.gameId = content.getGameId();
        chatMessage.type = type;
        chatMessage.source = MessageSender.PLAYER;
        chatMessage.contentType = content.getContentType();
        chatMessage.content = content;
        chatMessage.messageId = content.getMessageId();
        chatMessage.timestamp = content.getTimestamp();
        chatMessage.sendStatus = SendStatus.NONE;
        return chatMessage;
    }

    /**
     * Builds a message with no content object: game id from the global UserInfo, a new UUID,
     * CHAT_MESSAGE type and the caller's timestamp.
     */
    private static ChatMessage createLocalMessage(MessageType type, long timestamp) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.gameId = AicsState.UserInfo.gameId;
        chatMessage.type = type;
        chatMessage.source = MessageSender.PLAYER;
        chatMessage.contentType = ContentType.CHAT_MESSAGE;
        chatMessage.messageId = String.valueOf(UUID.randomUUID());
        chatMessage.timestamp = timestamp;
        chatMessage.sendStatus = SendStatus.NONE;
        return chatMessage;
    }

    /**
     * Sends one recharge record back as a PLAYER_RECHARGE_RECORD_FEEDBACK chat, with the provider
     * mapped by toJson.
     */
    public static ChatMessage createRechargeRecordFeedback(RecordPage.OrderRecord record, String appointProvider) {
        ChatMessage chatMessage = createMessage(MessageType.CHAT, MessageContent.createFeedbackRecord(record));
        chatMessage.appointProvider = appointProvider;
        return chatMessage;
    }

    /**
     * The timestamp here is the history paging anchor that toJson passes on, not the time of
     * creation.
     */
    public static ChatMessage createChatRecordRequest(long timestamp) {
        return createLocalMessage(MessageType.CHAT_RECORD, timestamp);
    }

    /**
     * formId sits on the envelope, the file details in the content; appointProvider stays "".
     */
    public static ChatMessage createLogUpload(String formId, String name, String sizeText, String url, String type) {
        ChatMessage chatMessage = createMessage(MessageType.CHAT, MessageContent.createClientLogUpload(name, sizeText, url, type));
        chatMessage.formId = formId;
        return chatMessage;
    }

    /**
     * A picture message carries exactly one FileInfo and no text.
     */
    public static ChatMessage createPicMessage(String name, String sizeText, String localPath, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
        return createMessage(MessageType.CHAT, MessageContent.createPicContent(name, sizeText, localPath, thumbnailUrl, url, thumbnailUrlCn, urlCn));
    }

    /**
     * Player issues always ask for "ai", which toJson sends as "AI".
     */
    public static ChatMessage createPlayerIssue(String text, String extInfo) {
        ChatMessage chatMessage = createMessage(MessageType.CHAT, MessageContent.createPlayerIssueContent(text, extInfo));
        chatMessage.appointProvider = "ai";
        return chatMessage;
    }

    public static ChatMessage createTextMessage(String text) {
        return createMessage(MessageType.CHAT, MessageContent.createTextContent(text));
    }

    public static ChatMessage createVideoMessage(String name, String sizeText, String localPath, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
        return createMessage(MessageType.CHAT, MessageContent.createVideoContent(name, sizeText, localPath, thumbnailUrl, url, thumbnailUrlCn, urlCn));
    }

    /**
     * A ping carries no content; fromJson also reads "ping" without touching content.
     */
    public static ChatMessage createPing() {
        return createLocalMessage(MessageType.PING, AicsUtils.getServerTimeMillis());
    }

    /**
     * A rating request is sent without content; the server's reply is read by the RATING_REQUEST
     * branch of fromJson.
     */
    public static ChatMessage createRatingRequest() {
        return createLocalMessage(MessageType.RATING_REQUEST, AicsUtils.getServerTimeMillis());
    }

    /**
     * The envelope's formId and the form's detailFormId are separate values, while appointProvider
     * is stored twice: on the envelope and as the FormDetail's selfServiceProvider.
     */
    public static ChatMessage createForm(String formId, String detailFormId, String title, String formShowId, String language, String formReplyContent, String appointProvider) {
        ChatMessage chatMessage = createMessage(MessageType.CHAT, MessageContent.createFormContent(detailFormId, title, formShowId, language, formReplyContent, appointProvider));
        chatMessage.formId = formId;
        chatMessage.appointProvider = appointProvider;
        return chatMessage;
    }

    public String getAppointProvider() {
        return this.appointProvider;
    }

    public String getCharacterId() {
        return this.characterId;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    public String getGameId() {
        return this.gameId;
    }

    /**
     * Null unless this message came from fromJson as a CHAT_RECORD.
     */
    public List<ChatMessage> getChatRecords() {
        return this.chatRecords;
    }

    /**
     * Null for control messages made here and for parsed FEEDBACK, STATUS, RATING_REQUEST,
     * CHAT_RECORD, CHAT_READ, CHAT_READ_ALL and PING envelopes.
     */
    public MessageContent getMessageContent() {
        return this.content;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getFormId() {
        return this.formId;
    }

    public ApiResult getResult() {
        return this.result;
    }

    public MessageSender getSource() {
        return this.source;
    }

    public MessageType getType() {
        return this.type;
    }

    public String getRatingRequestContent() {
        return this.ratingRequestContent;
    }

    public List getReadMessages() {
        return this.readMessages;
    }

    public SendStatus getSendStatus() {
        return this.sendStatus;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ChatSupportStatus getStatus() {
        return this.status;
    }

    public boolean isCommitted() {
        return this.committed;
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setCommitted(boolean committed) {
        this.committed = committed;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * PLAYER is the parse fallback; EXTRA is assigned only by fromJson's relabelling.
     */
    public enum MessageSender {
        PLAYER, CUSTOMER, SYSTEM, AI, EXTRA
    }

    /**
     * Names are sent verbatim as "content_type" on the envelope and "messageType" in the content.
     */
    public enum ContentType {
        CHAT_MESSAGE, PIC, VIDEO, RATING_SCORE, RATING_REQUEST, FORM, FORM_REQUEST, CLIENT_APP_LOG_REQUEST, CLIENT_TYPE_LOG_FILE_UPLOAD, PLAYER_RECHARGE_RECORD_REQUEST, PLAYER_RECHARGE_RECORD_RESULT, PLAYER_RECHARGE_RECORD_FEEDBACK, PLAYER_ISSUE
    }

    /**
     * Sent in lower case; parseMessageType recognises only some of these and maps the others to
     * CHAT.
     */
    public enum MessageType {
        CHAT, CHAT_RECORD, CHAT_READ, CHAT_READ_ALL, PING, FEEDBACK, CHAT_WITHDRAW, CREATE_WORKORDER, IP, FAQ_TAP, STATUS, RATING_REQUEST
    }

    /**
     * Factories start at NONE; later states come only through setSendStatus.
     */
    public enum SendStatus {
        NONE, SENDING, FAILED, SENT
    }

    /**
     * Payload of a CHAT message, serialised to its own JSON string and nested as the envelope's
     * "content".
     */
    public static class MessageContent {
        private String text;
        private ContentType contentType;
        private MessageSender sender;
        private String gameId;
        private String accountType;
        private String udid;
        private String characterId;
        private String inGameLanguage;
        private long timestamp;
        private String messageId;
        private FormDetail formDetail;
        private RatingDetail rating;
        /**
         * Holds FileInfo items; null unless a picture, video or log-upload factory or a parsed
         * "files" array fills it.
         */
        private List files;
        private String selfServiceUrl;
        private RecordPage rechargeRecordsResult;
        private RecordPage.OrderRecord feedbackRechargeRecord;

        private String extInfo;

        /**
         * Uses camelCase keys; the character id key is spelled "charateId" on both write and read,
         * so the two must change together. Null fields drop out because put with null removes the
         * key, so a character account sends no "udid".
         */
        public static String toJson(MessageContent content) {
            try {
                JSONObject root = new JSONObject();
                root.put("content", content.getText());
                // A null content type fails here, and the whole call logs and returns "".
                root.put("messageType", content.getContentType().toString());
                root.put("sender", content.getSender());
                root.put("gameId", content.getGameId());
                root.put("accountType", content.getAccountType());
                root.put("udid", content.getUdid());
                root.put("charateId", content.getCharacterId());
                root.put("inGameLanguage", content.getInGameLanguage());
                root.put("timestamp", content.getTimestamp());
                root.put("messageId", content.getMessageId());
                root.put("extInfo", content.getExtInfo());
                // Form and rating objects are added only when present, and files only when the
                // list is non-empty.
                if (content.getFormDetail() != null) {
                    root.put("formDetail", FormDetail.toJson(content.getFormDetail()));
                }
                if (content.getRating() != null) {
                    root.put("rating", RatingDetail.toJson(content.getRating()));
                }
                List files = content.getFiles();
                if (files != null && files.size() > 0) {
                    JSONArray fileArray = new JSONArray();
                    for (int index = 0; index < files.size(); index++) {
                        fileArray.put(FileInfo.toJson((FileInfo) files.get(index)));
                    }
                    root.put("files", fileArray);
                }
                root.put("selfServiceUrl", content.getSelfServiceUrl());
                // Written for every content type, leaving null handling to OrderRecord.toJson.
                root.put("feedbackRechargeRecord", RecordPage.OrderRecord.toJson(content.getFeedbackRechargeRecord()));
                return root.toString();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                return "";
            }
        }

        /**
         * A null or empty string yields a MessageContent with every field null and timestamp 0;
         * any exception is logged and the partly filled object is returned.
         */
        public static MessageContent fromJson(String json) {
            MessageContent messageContent = new MessageContent();
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject root = new JSONObject(json);
                    messageContent.text = root.optString("content");
                    messageContent.contentType = ChatMessage.parseContentType(root.optString("messageType"));
                    // For these two content types the server's text is replaced with a fixed key,
                    // "go_to_evaluate" or "go_to_upload_client_log".
                    if (messageContent.contentType == ContentType.RATING_REQUEST) {
                        messageContent.text = "go_to_evaluate";
                    } else if (messageContent.contentType == ContentType.CLIENT_APP_LOG_REQUEST) {
                        messageContent.text = "go_to_upload_client_log";
                    }
                    messageContent.sender = ChatMessage.parseSender(root.optString("sender"));
                    messageContent.gameId = root.optString("gameId");
                    messageContent.accountType = root.optString("accountType");
                    messageContent.udid = root.optString("udid");
                    messageContent.characterId = root.optString("charateId");
                    messageContent.inGameLanguage = root.optString("inGameLanguage");
                    messageContent.timestamp = root.optLong("timestamp");
                    messageContent.messageId = root.optString("messageId");
                    // Optional nested objects stay null when their key is absent or not an object.
                    JSONObject formDetail = root.optJSONObject("formDetail");
                    if (formDetail != null) {
                        messageContent.formDetail = FormDetail.fromJson(formDetail);
                    }
                    JSONObject rating = root.optJSONObject("rating");
                    if (rating != null) {
                        messageContent.rating = RatingDetail.fromJson(rating);
                    }
                    JSONArray files = root.optJSONArray("files");
                    if (files != null) {
                        messageContent.files = FileInfo.fromJsonArray(files);
                    }
                    // Both recharge parsers are called even when the key is missing and
                    // optJSONObject gives null.
                    messageContent.rechargeRecordsResult = RecordPage.parse(root.optJSONObject("rechargeRecordsResult"));
                    messageContent.feedbackRechargeRecord = RecordPage.OrderRecord.parse(root.optJSONObject("feedbackRechargeRecord"));
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return messageContent;
        }

        /**
         * Common base for every outgoing content: PLAYER sender, game id and language from the
         * global UserInfo, the server-time timestamp and a new UUID.
         */
        private static MessageContent createWithType(ContentType contentType) {
            MessageContent messageContent = new MessageContent();
            messageContent.contentType = contentType;
            messageContent.sender = MessageSender.PLAYER;
            messageContent.gameId = AicsState.UserInfo.gameId;
            // With no account token the account is "device" and the udid is sent. With a token
            // it is "character", and the udid stays null and characterId is set to "".
            messageContent.accountType = TextUtils.isEmpty(AicsState.UserInfo.accountToken) ? "device" : "character";
            if (TextUtils.isEmpty(AicsState.UserInfo.accountToken)) {
                messageContent.udid = AicsState.UserInfo.udid;
            } else {
                messageContent.characterId = "";
            }
            messageContent.inGameLanguage = AicsState.UserInfo.languageCode;
            messageContent.timestamp = AicsUtils.getServerTimeMillis();
            messageContent.messageId = String.valueOf(UUID.randomUUID());
            return messageContent;
        }

        public static MessageContent createPicContent(String name, String sizeText, String localPath, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
            // Text stays null; only the single FileInfo describes the picture.
            MessageContent messageContent = createWithType(ContentType.PIC);
            List files = new ArrayList();
            files.add(new FileInfo(name, sizeText, localPath, thumbnailUrl, url, thumbnailUrlCn, urlCn));
            messageContent.files = files;
            return messageContent;
        }

        public static MessageContent createFeedbackRecord(RecordPage.OrderRecord record) {
            MessageContent messageContent = createWithType(ContentType.PLAYER_RECHARGE_RECORD_FEEDBACK);
            messageContent.feedbackRechargeRecord = record;
            return messageContent;
        }

        public static MessageContent createClientLogUpload(String name, String sizeText, String url, String type) {
            MessageContent messageContent = createWithType(ContentType.CLIENT_TYPE_LOG_FILE_UPLOAD);
            List files = new ArrayList();
            // A log is uploaded before its message is sent, so its address fills the local path
            // and every thumbnail and URL slot.
            FileInfo fileInfo = new FileInfo(name, sizeText, url, url, url, url, url);
            // A null type is stored as "" so the file always has a type string.
            if (type == null) {
                type = "";
            }
            fileInfo.setType(type);
            files.add(fileInfo);
            messageContent.files = files;
            return messageContent;
        }

        /**
         * The last argument becomes the form's selfServiceProvider; createForm passes its
         * appointProvider here.
         */
        public static MessageContent createFormContent(String formId, String title, String formShowId, String language, String formReplyContent, String selfServiceProvider) {
            MessageContent messageContent = createWithType(ContentType.FORM);
            messageContent.formDetail = new FormDetail(formId, title, formShowId, language, formReplyContent, selfServiceProvider);
            return messageContent;
        }

        /**
         * The only factory that sets extInfo, which toJson writes as "extInfo".
         */
        public static MessageContent createPlayerIssueContent(String text, String extInfo) {
            MessageContent messageContent = createWithType(ContentType.PLAYER_ISSUE);
            messageContent.text = text;
            messageContent.extInfo = extInfo;
            return messageContent;
        }

        /**
         * Rating content has null text; the score, tags and comment live in the RatingDetail.
         */
        public static MessageContent createRatingContent(String style, int[] ratingTagIds, String ratingContent, int ratingScore) {
            MessageContent messageContent = createWithType(ContentType.RATING_SCORE);
            messageContent.rating = new RatingDetail(style, ratingTagIds, ratingContent, ratingScore);
            return messageContent;
        }

        /**
         * Only the self-service URL is set; the server replies with the recharge records that
         * fromJson reads into rechargeRecordsResult.
         */
        public static MessageContent createRechargeRecordRequestContent(String selfServiceUrl) {
            MessageContent messageContent = createWithType(ContentType.PLAYER_RECHARGE_RECORD_REQUEST);
            messageContent.selfServiceUrl = selfServiceUrl;
            return messageContent;
        }

        /**
         * The plain text message: CHAT_MESSAGE content type with only text set.
         */
        public static MessageContent createTextContent(String text) {
            MessageContent messageContent = createWithType(ContentType.CHAT_MESSAGE);
            messageContent.text = text;
            return messageContent;
        }

        public static MessageContent createVideoContent(String name, String sizeText, String localPath, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
            MessageContent messageContent = createWithType(ContentType.VIDEO);
            messageContent.text = sizeText;
            List files = new ArrayList();
            // The size text is both the message's text and the file's sizeText.
            files.add(new FileInfo(name, sizeText, localPath, thumbnailUrl, url, thumbnailUrlCn, urlCn));
            messageContent.files = files;
            return messageContent;
        }

        public String getUdid() {
            return this.udid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAccountType() {
            return this.accountType;
        }

        public String getCharacterId() {
            return this.characterId;
        }

        public String getText() {
            return this.text;
        }

        public String getExtInfo() {
            return extInfo;
        }
        public RecordPage.OrderRecord getFeedbackRechargeRecord() {
            return this.feedbackRechargeRecord;
        }

        public List<FileInfo> getFiles() {
            return this.files;
        }

        public FormDetail getFormDetail() {
            return this.formDetail;
        }

        public String getGameId() {
            return this.gameId;
        }

        public String getInGameLanguage() {
            return this.inGameLanguage;
        }

        public String getMessageId() {
            return this.messageId;
        }

        public ContentType getContentType() {
            return this.contentType;
        }

        public RatingDetail getRating() {
            return this.rating;
        }

        public String getSelfServiceUrl() {
            return this.selfServiceUrl;
        }

        public MessageSender getSender() {
            return this.sender;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public RecordPage getRechargeRecordsResult() {
            return this.rechargeRecordsResult;
        }

        /**
         * One attached file. sizeText (the formatted file size) and localPath are device-side
         * only: toJson never writes them, and fromJsonArray sets them to "".
         */
        public static class FileInfo {
            /**
             * Not a constructor argument: it stays null until setType is called, and toJson writes
             * a null type as "".
             */
            private String type;
            private String name;
            private String sizeText;
            private String localPath;
            private String thumbnailUrl;
            private String url;
            private String thumbnailUrlCn;
            private String urlCn;

            public FileInfo(String name, String sizeText, String localPath, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
                this.name = name;
                this.sizeText = sizeText;
                this.localPath = localPath;
                this.thumbnailUrl = thumbnailUrl;
                this.url = url;
                this.thumbnailUrlCn = thumbnailUrlCn;
                this.urlCn = urlCn;
            }

            /**
             * Returns null for null input and also when building the object fails.
             */
            public static JSONObject toJson(FileInfo fileInfo) {
                if (fileInfo == null) {
                    return null;
                }
                try {
                    JSONObject root = new JSONObject();
                    root.put("name", fileInfo.getName());
                    root.put("thumbnailUrl", fileInfo.getThumbnailUrl());
                    root.put("url", fileInfo.getUrl());
                    root.put("thumbnailUrlCn", fileInfo.getThumbnailUrlCn());
                    root.put("urlCn", fileInfo.getUrlCn());
                    String type = fileInfo.getType();
                    if (type == null) {
                        type = "";
                    }
                    root.put("type", type);
                    return root;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    return null;
                }
            }

            /**
             * Entries that are not objects are skipped, so the list can be shorter than the array;
             * missing keys read as "".
             */
            public static List fromJsonArray(JSONArray files) {
                List fileInfoList = new ArrayList();
                for (int index = 0; index < files.length(); index++) {
                    JSONObject fileObject = files.optJSONObject(index);
                    if (fileObject != null) {
                        FileInfo fileInfo = new FileInfo(fileObject.optString("name"), "", "", fileObject.optString("thumbnailUrl"), fileObject.optString("url"), fileObject.optString("thumbnailUrlCn"), fileObject.optString("urlCn"));
                        fileInfo.setType(fileObject.optString("type"));
                        fileInfoList.add(fileInfo);
                    }
                }
                return fileInfoList;
            }

            public String getLocalPath() {
                return this.localPath;
            }

            public String getName() {
                return this.name;
            }

            public String getThumbnailUrl() {
                return this.thumbnailUrl;
            }

            public String getThumbnailUrlCn() {
                return this.thumbnailUrlCn;
            }

            public String getType() {
                return this.type;
            }

            public String getUrl() {
                return this.url;
            }

            public String getUrlCn() {
                return this.urlCn;
            }

            /**
             * These setters let the server URLs be replaced after the FileInfo is built; name,
             * sizeText and localPath have no setters.
             */
            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }

            public void setThumbnailUrlCn(String thumbnailUrlCn) {
                this.thumbnailUrlCn = thumbnailUrlCn;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlCn(String urlCn) {
                this.urlCn = urlCn;
            }
        }

        /**
         * Immutable form reference; toJson and fromJson use the same six keys, so a round trip
         * keeps every value, with null read back as "".
         */
        public static class FormDetail {
            private final String formId;
            private final String title;
            private final String formShowId;
            private final String language;
            private final String formReplyContent;
            private final String selfServiceProvider;

            public FormDetail(String formId, String title, String formShowId, String language, String formReplyContent, String selfServiceProvider) {
                this.formId = formId;
                this.title = title;
                this.formShowId = formShowId;
                this.language = language;
                this.formReplyContent = formReplyContent;
                this.selfServiceProvider = selfServiceProvider;
            }

            public static JSONObject toJson(FormDetail formDetail) {
                // Returns null for null input and also when building the object fails.
                if (formDetail == null) {
                    return null;
                }
                try {
                    JSONObject root = new JSONObject();
                    root.put("formId", formDetail.getFormId());
                    root.put("title", formDetail.getTitle());
                    root.put("formShowId", formDetail.getFormShowId());
                    root.put("language", formDetail.getLanguage());
                    root.put("formReplyContent", formDetail.getFormReplyContent());
                    root.put("selfServiceProvider", formDetail.getSelfServiceProvider());
                    return root;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    return null;
                }
            }

            /**
             * Expects a non-null object, as MessageContent.fromJson checks; missing keys become
             * "".
             */
            public static FormDetail fromJson(JSONObject object) {
                return new FormDetail(object.optString("formId"), object.optString("title"), object.optString("formShowId"), object.optString("language"), object.optString("formReplyContent"), object.optString("selfServiceProvider"));
            }

            public String getFormId() {
                return this.formId;
            }

            public String getFormReplyContent() {
                return this.formReplyContent;
            }

            public String getFormShowId() {
                return this.formShowId;
            }

            public String getLanguage() {
                return this.language;
            }

            public String getSelfServiceProvider() {
                return this.selfServiceProvider;
            }

            public String getTitle() {
                return this.title;
            }
        }

        /**
         * Immutable rating values; the tag-id array is kept by reference, not copied.
         */
        public static class RatingDetail {
            private final String style;
            private final int[] ratingTagIds;
            private final String ratingContent;
            private final int ratingScore;

            public RatingDetail(String style, int[] ratingTagIds, String content, int score) {
                this.style = style;
                this.ratingTagIds = ratingTagIds;
                this.ratingContent = content;
                this.ratingScore = score;
            }

            /**
             * Reads "ratingTagId" with optInt and wraps that one value in a single-element array.
             */
            public static RatingDetail fromJson(JSONObject object) {
                return new RatingDetail(object.optString("style"), new int[]{object.optInt("ratingTagId")}, object.optString("ratingContent"), object.optInt("ratingScore"));
            }

            /**
             * Copies each tag id in order into a JSON array under "ratingTagId". Example: tags {3,
             * 7}, score 5 and style "star" give "style":"star", "ratingTagId":[3,7],
             * "ratingScore":5; null input or a failure returns null.
             */
            public static JSONObject toJson(RatingDetail ratingDetail) {
                if (ratingDetail == null) {
                    return null;
                }
                try {
                    JSONObject root = new JSONObject();
                    JSONArray ratingArray = new JSONArray();
                    for (int index = 0; index < ratingDetail.getRatingTagIds().length; index++) {
                        ratingArray.put(ratingDetail.getRatingTagIds()[index]);
                    }
                    root.put("style", ratingDetail.getStyle());
                    root.put("ratingTagId", ratingArray);
                    root.put("ratingContent", ratingDetail.getRatingContent());
                    root.put("ratingScore", ratingDetail.getRatingScore());
                    return root;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    return null;
                }
            }

            public String getRatingContent() {
                return this.ratingContent;
            }

            public int getRatingScore() {
                return this.ratingScore;
            }

            /**
             * Returns the same array passed to the constructor, so changes made through it alter
             * this detail.
             */
            public int[] getRatingTagIds() {
                return this.ratingTagIds;
            }

            public String getStyle() {
                return this.style;
            }
        }
    }
}
