package com.minelor.kings_empire.activity.mails;

import android.view.MotionEvent;
import android.view.View;

/** Touching the text closes the emoji panel; holding it opens the panel. */
class ContentTouchListener extends PanelTouchListener {
    ContentTouchListener(MailSendActivity activity) {
        super(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press held over 500 ms, released while the panel is shut, opens it and consumes the
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() > 500 && !activity.panelOpen) {
            activity.showPanel();
            return true;
        }
        // Anything else goes to the base rule: a down closes an open panel.
        return super.onTouch(v, event);
    }
}
