package com.minelor.kings_empire.activity.quests;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.model.item.GameItem;

import java.util.List;

/** Reward cells of items bought with cash: the item and how many. */
public class CashItemAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public CashItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItem item = (GameItem) items.get(position);
        TextView cell = new TextView(context);
        cell.setTextColor(0xFFFFFFFF);
        cell.setText(item.name + " x" + item.getCount());
        return cell;
    }
}
