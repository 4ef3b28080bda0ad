package com.minelor.kings_empire.activity.items;

import android.content.Context;

import com.minelor.kings_empire.activity.quests.CashItemAdapter;

import java.util.List;

/** Reward rows of items: the item and how many. */
public class ItemListAdapter extends CashItemAdapter {
    /**
     * Adds nothing to the cash item rows and takes the same list.
     */
    public ItemListAdapter(Context context, List items) {
        super(context, items);
    }
}
