/*
 * Handles the item buttons' messages on the main looper, so the work runs on the UI thread
 * whichever thread posts them. USE asks NetworkManager to use the item by its key. PICK finishes
 * the activity with result code 1 and the item's type, image url and name as extras.
 */
package com.minelor.kings_empire.activity.items;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.network.NetworkManager;

/** An item's button: USE uses one (the list is shown again), PICK answers the item to the map screen. */
class ItemsHandler extends Handler {
    static final int USE = 1;
    static final int PICK = 2;
    private final ItemsActivity activity;

    ItemsHandler(ItemsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GameItem item = (GameItem) msg.obj;
        if (msg.what == USE) {
            NetworkManager.getInstance().useItem(item.key, activity);
        } else if (msg.what == PICK) {
            activity.setResult(1, new Intent().putExtra("item", item.itemType).putExtra("url", item.imageUrl).putExtra("name", item.name));
            activity.finish();
        }
    }
}
