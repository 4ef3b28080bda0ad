package com.minelor.kings_empire.net.api.callback;

import java.util.ArrayList;

/**
 * Gets a country's capital skills, as a list of groups (each a non-empty list of GameItem).
 */
public interface SkillListCallback {
    /**
     * The groups keep the server's order; each holds consecutive skills sharing one groupName.
     */
    void onSkillsLoaded(ArrayList groups);
    void hideLoading();
}
