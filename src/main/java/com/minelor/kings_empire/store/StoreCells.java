package com.minelor.kings_empire.store;

import android.content.Context;
import android.widget.TextView;

import com.minelor.kings_empire.model.item.GameItem;

/** A cell of the store's grid: the item's name and its description. */
final class StoreCells {
    private StoreCells() {
    }

    static TextView cell(Context context, GameItem item) {
        TextView cell = new TextView(context);
        cell.setTextColor(0xFFFFFFFF);
        cell.setPadding(8, 8, 8, 8);
        // Name and description go on two lines; either one, if null, prints as "null".
        cell.setText(item.name + "\n" + item.desc);
        return cell;
    }
}
