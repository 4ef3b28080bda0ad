package com.minelor.kings_empire.net.request.callback;

/**
 * Gets the answer of the account dialog; TargetTouchListener is another name of it.
 */
public interface FriendSendClickListener {
    void onConfirm();
    void onCancel();
}
