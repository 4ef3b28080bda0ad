/*
 * A Runnable carrying a loaded Drawable. When run, it sets the Drawable on the item's view with id
 * target_food_icon, and does nothing if that view is not found.
 */
package com.minelor.kings_empire.activity.map;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows the picked item's image once it is loaded. */
class TargetTouchListener implements Runnable {
    private final TargetInfoListSecondItem item;
    private final Drawable image;

    TargetTouchListener(TargetInfoListSecondItem item, Drawable image) {
        this.item = item;
        this.image = image;
    }

    @Override
    public void run() {
        ImageView icon = (ImageView) item.findViewById(com.minelor.kings_empire.R.id.target_food_icon);
        if (icon != null) {
            icon.setImageDrawable(image);
        }
    }
}
