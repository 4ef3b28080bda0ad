package com.minelor.kings_empire.activity.building;

import android.content.Context;

import com.minelor.kings_empire.model.item.Technology;

/**
 * An academy row: one technology and its level.
 */
public class ActivityHolder extends RowView {
    ActivityHolder(Context context, Technology technology) {
        super(context);
        // The label is the name, two spaces, "Lv" and the level, e.g. "Farming  Lv 3".
        show(technology.icon, technology.name + "  Lv " + technology.level);
    }
}
