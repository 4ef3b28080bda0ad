package com.minelor.kings_empire.activity.mails;

import android.view.MotionEvent;
import android.view.View;

/** Touching a field closes the emoji panel; a long press on the text opens it. */
class PanelTouchListener implements View.OnTouchListener {
    final MailSendActivity activity;

    PanelTouchListener(MailSendActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false so the field still gets the touch and keeps its focus and cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.panelOpen) {
            activity.hidePanel();
        }
        return false;
    }
}
