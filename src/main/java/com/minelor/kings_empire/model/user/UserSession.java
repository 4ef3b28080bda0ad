package com.minelor.kings_empire.model.user;

import com.minelor.kings_empire.model.player.PlayerProfile;

/**
 * The session of the signed-in player, for code that compares numeric player ids.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public long getUserId() {
        // Parses the decimal text of the profile's long id; before login that is "0", giving 0.
        return Long.parseLong(PlayerProfile.getInstance().getUserId());
    }
}
