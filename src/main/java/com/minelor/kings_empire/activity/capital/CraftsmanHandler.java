package com.minelor.kings_empire.activity.capital;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The craftsman's main-thread messages: a skill's picture has come (obj: its SkillItemView). */
class CraftsmanHandler extends Handler {
    private final CraftesmanActivity activity;

    CraftsmanHandler(CraftesmanActivity activity) {
        // Bound to the main looper, so showImage always runs on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without a SkillItemView are dropped. So is any message that arrives once the
        // screen is finishing.
        if (msg.obj instanceof SkillItemView && !activity.isFinishing()) {
            ((SkillItemView) msg.obj).showImage();
        }
    }
}
