package com.minelor.kings_empire.net.request.callback;

/**
 * Another name of FriendSendClickListener.
 */
public interface TargetTouchListener extends FriendSendClickListener {
}
