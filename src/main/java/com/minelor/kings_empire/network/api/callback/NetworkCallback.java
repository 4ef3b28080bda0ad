package com.minelor.kings_empire.network.api.callback;

/**
 * Gets a page of HTML to show (news, FAQ), or is told there is none.
 */
public interface NetworkCallback {
    void showHtml(String html);
    /**
     * Called when there is no page to show, so the wait can end.
     */
    void hideLoading();
}
