package com.minelor.kings_empire.activity.building;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.utils.UiUtils;

/**
 * A plain list row of the building screens: an icon and a line of text.
 */
class RowView extends LinearLayout {
    /**
     * Package-visible so that subclasses and show can set them.
     */
    final ImageView icon;
    final TextView text;

    RowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(8, 8, 8, 8);
        icon = new ImageView(context);
        addView(icon);
        text = new TextView(context);
        // Opaque white.
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(8, 0, 0, 0);
        text.setTypeface(UiUtils.getTypeface("Georgia Bold.ttf"));
        addView(text);
    }

    /**
     * A null image leaves the row with no icon, as the castle's count rows do.
     */
    void show(Drawable image, CharSequence line) {
        icon.setImageDrawable(image);
        text.setText(line);
    }

    /** Drops the icon so the shared model's drawables are not held by a closed screen. */
    public void release() {
        // After this the row has no icon until show is called again.
        icon.setImageDrawable(null);
    }
}
