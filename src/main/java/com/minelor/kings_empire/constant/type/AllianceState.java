package com.minelor.kings_empire.constant.type;

/**
 * The player's standing with alliances.
 */
public enum AllianceState {
    /**
     * ApplyJoin means applied but not yet a member. The names must match the server's "state"
     * strings exactly, since LeagueInfo uses valueOf.
     */
    NotJoined, ApplyJoin, Joined
}
