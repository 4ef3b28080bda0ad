/*
 * Shows each cash reward item as one white text cell reading its name, then x and its count; an
 * item with a count of 3 ends in x3.
 */
package com.minelor.kings_empire.activity.quests;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/** Reward cells of items bought with cash: the item and how many. */
public class CashItemAdapter extends ListBaseAdapter<GameItem> {
    private final Context context;

    public CashItemAdapter(Context context, List items) {
        // The given list goes to ListBaseAdapter, and its elements must be GameItem objects.
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItem item = getItem(position);
        // A new TextView is made on each call; convertView is ignored.
        TextView cell = new TextView(context);
        cell.setTextColor(0xFFFFFFFF);
        cell.setText(item.name + " x" + item.getCount());
        return cell;
    }
}
