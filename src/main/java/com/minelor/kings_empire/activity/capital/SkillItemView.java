/*
 * A vertical cell with a skill's icon above its white title. ImageLoader fetches the icon later
 * and calls onImageLoaded. That method sends the view through the activity's handler, and
 * showImage then sets the stored drawable on the main thread.
 */
package com.minelor.kings_empire.activity.capital;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.utils.DataObserver;
import com.minelor.kings_empire.utils.ImageLoader;

/** One capital skill: its picture (loaded from its URL) and title. */
public class SkillItemView extends LinearLayout implements DataObserver {
    private final CraftesmanActivity activity;
    private final ImageView icon;
    private Drawable image;

    SkillItemView(CraftesmanActivity activity, GameItem skill) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        icon = new ImageView(activity);
        addView(icon);
        TextView title = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        title.setText(skill.title);
        addView(title);
        // With no image URL, no load starts and the icon stays empty.
        if (skill.imageUrl != null) {
            new ImageLoader(skill.imageUrl, this).load();
        }
    }

    @Override
    public void onImageLoaded(String url, Drawable drawable) {
        image = drawable;
        activity.handler.sendMessage(Message.obtain(activity.handler, 0, this));
    }

    void showImage() {
        icon.setImageDrawable(image);
    }

    /**
     * Drops both the shown and the stored drawable; a later showImage would set null.
     */
    public void release() {
        icon.setImageDrawable(null);
        image = null;
    }
}
