/*
 * Registers the row on its soldier for the "soldier_count" and "soldier_wounded_count" keys. Each
 * callback rewrites the text from the soldier's current counts, so the key it receives is not
 * used. The owner calls onRemove when it drops the row, so the soldier stops calling it.
 */
package com.minelor.kings_empire.activity.building.church;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

/**
 * A church row: a kind of soldier with its healthy and wounded counts, kept up to date.
 */
public class SoldierListItem extends LinearLayout implements DataChangeListener {
    private final BattleSoldier soldier;
    private final TextView text;

    SoldierListItem(Context context, BattleSoldier soldier) {
        super(context);
        this.soldier = soldier;
        setPadding(8, 8, 8, 8);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(soldier.getIcon());
        addView(icon);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        addView(text);
        soldier.listener = this;
        soldier.addListener(this, "soldier_count");
        soldier.addListener(this, "soldier_wounded_count");
        // Called once with null to fill the text before any change arrives.
        onDataChanged(null);
    }

    @Override
    public void onDataChanged(String key) {
        // Example: 40 healthy and 5 wounded read "<name>  x40  (+5)".
        text.setText(soldier.getName() + "  x" + soldier.getCount() + "  (+" + soldier.getWoundedCount() + ")");
    }

    public void onRemove() {
        soldier.removeListener(this);
    }
}
