package com.minelor.kings_empire.utils;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the lists and grids of the game's screens share: one view an element of a list, in its
 * order, with its position as its id unless the subclass says otherwise.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    /** What is shown, in order. */
    public final List<T> items;

    /** Shows this list as it stands when the view asks: its owner may change it and notify. */
    protected ListBaseAdapter(List<T> items) {
        this.items = items;
    }

    /** Shows a list of its own, which the subclass fills. */
    protected ListBaseAdapter() {
        this(new ArrayList<T>());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
