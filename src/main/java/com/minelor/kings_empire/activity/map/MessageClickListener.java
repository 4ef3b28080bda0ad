/*
 * Clears the picked item by resetting the item's selected id, then hides the button and its text
 * with GONE so they take no space.
 */
package com.minelor.kings_empire.activity.map;

import android.view.View;

/** Drops the picked item. */
class MessageClickListener implements View.OnClickListener {
    private final TargetInfoListSecondItem item;

    MessageClickListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        TargetInfoListSecondItem.resetSelectedId(item);
        item.messageButton.setVisibility(View.GONE);
        item.messageText.setVisibility(View.GONE);
    }
}
