/*
 * Wraps each GameItem in its own SkillItemView when the list is set. Those views are the adapter's
 * items, and getView returns them as they are.
 */
package com.minelor.kings_empire.activity.capital;

import android.view.View;
import android.view.ViewGroup;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/** A group of capital skills: one SkillItemView each, made when the group is set. */
public class SkillGridAdapter extends ListBaseAdapter<SkillItemView> {
    private final CraftesmanActivity activity;

    public SkillGridAdapter(CraftesmanActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces every earlier view, then notifies the grid to redraw. Each element must be a
     * GameItem, or the cast throws ClassCastException.
     */
    public void setItems(ArrayList skills) {
        items.clear();
        for (Object skill : skills) {
            items.add(new SkillItemView(activity, (GameItem) skill));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position);
    }
}
