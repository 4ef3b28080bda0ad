/*
 * Builds each row as a horizontal layout with a white label showing the item's name and count, and
 * a button. The caller's from string decides the button's label. It also decides which code the
 * click posts to the given handler with the GameItem: ItemsHandler.PICK for "region", USE for
 * anything else. A count of zero or less disables the button.
 */
package com.minelor.kings_empire.activity.items;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

/**
 * The player's items, one row each with its count and a button: in the city it uses one, on the
 * map it picks the item to take along (the handler gets it).
 */
public class ItemsAdapter extends ListBaseAdapter<GameItem> {
    private final ItemsActivity activity;
    private final Handler handler;
    /**
     * Compared as "region".equals(from), so a null value means the use mode.
     */
    private final String from;

    public ItemsAdapter(ItemsActivity activity, ArrayList items, Handler handler, String from) {
        super(items);
        this.activity = activity;
        this.handler = handler;
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameItem item = getItem(position);
        // convertView is ignored, so a new row is built on every call.
        LinearLayout row = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setTextColor(0xFFFFFFFF);
        text.setText(item.name + " x" + item.getCount());
        // A width of 0 with weight 1 lets the label take all the space the button leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button use = new Button(activity);
        use.setText("region".equals(from) ? R.string.confirm : R.string.btn_items);
        use.setEnabled(item.getCount() > 0);
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(Message.obtain(handler, "region".equals(from) ? ItemsHandler.PICK : ItemsHandler.USE, item));
            }
        });
        row.addView(use);
        return row;
    }
}
