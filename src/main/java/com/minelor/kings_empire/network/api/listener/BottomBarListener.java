package com.minelor.kings_empire.network.api.listener;

/**
 * Marks a screen that shows the chat (the bottom bar's chat line is net.api.listener.BottomBarListener).
 */
public interface BottomBarListener {
}
