/*
 * Lets code working off the main thread fill the wishing wheel's sixteen slots and then reveal the
 * wheel, because Android views may only be changed on the main thread. Each message's what code
 * picks one of two jobs: a slot update or the final reveal. Any other code is ignored.
 */
package com.minelor.kings_empire.activity.building.wishing;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The wishing well's main-thread messages: what 1..16 puts a reward's picture (obj) and amount
 * (arg1) into that slot of the wheel; 100 means the pictures are in: the wheel and the wish button
 * show.
 */
class WishingHandler extends Handler {
    private final WishingActivity activity;

    WishingHandler(WishingActivity activity) {
        // Binding to the main looper, not the looper of the thread that creates the handler, puts
        // every message on the main thread wherever the handler is built.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what >= 1 && msg.what <= 16) {
            // Both arrays are rebuilt for each message. Slot code what maps to index what - 1, so
            // what 1 updates slotImage0 and slotLabel0, and what 16 updates slot 15. For example,
            // what 3 with arg1 5 shows "x5" under slot 2.
            ImageView[] images = {activity.slotImage0, activity.slotImage1, activity.slotImage2, activity.slotImage3,
                    activity.slotImage4, activity.slotImage5, activity.slotImage6, activity.slotImage7, activity.slotImage8,
                    activity.slotImage9, activity.slotImage10, activity.slotImage11, activity.slotImage12, activity.slotImage13,
                    activity.slotImage14, activity.slotImage15};
            TextView[] labels = {activity.slotLabel0, activity.slotLabel1, activity.slotLabel2, activity.slotLabel3,
                    activity.slotLabel4, activity.slotLabel5, activity.slotLabel6, activity.slotLabel7, activity.slotLabel8,
                    activity.slotLabel9, activity.slotLabel10, activity.slotLabel11, activity.slotLabel12, activity.slotLabel13,
                    activity.slotLabel14, activity.slotLabel15};
            images[msg.what - 1].setImageDrawable((Drawable) msg.obj);
            labels[msg.what - 1].setText("x" + msg.arg1);
        } else if (msg.what == 100) {
            activity.loadingView.hide();
            activity.highlightImage.setVisibility(View.VISIBLE);
            activity.wishButton.setVisibility(View.VISIBLE);
        }
    }
}
