package com.minelor.kings_empire.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.items.ItemsActivity;

/** Picks an item to take along: the item screen answers with its id, image and name. */
class SecondaryClickListener implements View.OnClickListener {
    private final TargetInfoListSecondItem item;

    SecondaryClickListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    /**
     * Request code 1, with from "region" so the item list picks instead of uses; the context must
     * be an Activity.
     */
    @Override
    public void onClick(View v) {
        ((Activity) item.context).startActivityForResult(new Intent(item.context, ItemsActivity.class).putExtra("from", "region"), 1);
    }
}
