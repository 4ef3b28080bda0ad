package com.minelor.kings_empire.model.march;

import java.io.Serializable;

/**
 * A march on the map: its id and the players at both ends.
 */
public class MarchInfo implements Serializable {
    public int id;
    /**
     * Built here and final; its ids are package-private, so only the constructor and this package
     * set them.
     */
    private final Participants participants = new Participants();

    public MarchInfo(int id, long sourcePlayerId, long targetPlayerId) {
        this.id = id;
        participants.sourcePlayerId = sourcePlayerId;
        participants.targetPlayerId = targetPlayerId;
    }

    /**
     * Returns the held object, not a copy.
     */
    public Participants getParticipants() {
        return participants;
    }

    /** The sending and the receiving player of a march. */
    public static class Participants implements Serializable {
        long sourcePlayerId;
        long targetPlayerId;

        public long getSourcePlayerId() {
            return sourcePlayerId;
        }

        public long getTargetPlayerId() {
            return targetPlayerId;
        }
    }
}
