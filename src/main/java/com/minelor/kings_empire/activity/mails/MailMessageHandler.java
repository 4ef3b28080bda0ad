/*
 * Runs on the main looper, so a Drawable loaded on another thread can be set on the compose
 * screen's icon view. Other message codes are ignored.
 */
package com.minelor.kings_empire.activity.mails;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The compose screen's main-thread messages: 402 shows the speaker item's picture. */
class MailMessageHandler extends Handler {
    private final MailSendActivity activity;

    MailMessageHandler(MailSendActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 402) {
            activity.iconView.setImageDrawable((Drawable) msg.obj);
        }
    }
}
