package com.minelor.kings_empire.network.api.callback;

/**
 * Gets the gift's text, or is told the gift was claimed (finished true).
 */
public interface GiftCallback {
    /**
     * finished is true once the gift was claimed; html and title carry its text.
     */
    void onGiftLoaded(String html, String title, boolean finished);
    void onGiftRequestFailed();
}
