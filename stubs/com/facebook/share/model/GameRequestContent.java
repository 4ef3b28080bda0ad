package com.facebook.share.model;

/** Facebook SDK stand-in: a game request to send. */
public final class GameRequestContent {
    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    /**
     * Keeps only message, recipients, object id and action type; the SDK's request also carries a
     * title, data, filters and suggestions.
     */
    private final String message;
    private final String to;
    private final String objectId;
    private final ActionType actionType;

    GameRequestContent(String message, String to, String objectId, ActionType actionType) {
        this.message = message;
        this.to = to;
        this.objectId = objectId;
        this.actionType = actionType;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "to=" + to + " message=" + message + " object=" + objectId + " action=" + actionType;
    }

    public static final class Builder {
        private String message;
        private String to;
        private String objectId;
        private ActionType actionType;

        public Builder setMessage(String text) {
            message = text;
            return this;
        }

        public Builder setTo(String recipients) {
            to = recipients;
            return this;
        }

        public Builder setObjectId(String id) {
            objectId = id;
            return this;
        }

        public Builder setActionType(ActionType type) {
            actionType = type;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, to, objectId, actionType);
        }
    }
}
