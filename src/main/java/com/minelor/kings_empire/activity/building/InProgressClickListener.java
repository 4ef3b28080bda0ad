package com.minelor.kings_empire.activity.building;

import android.view.View;

/** The speed-up button of a running upgrade: asks first, in a BuildingDialog. */
class InProgressClickListener implements View.OnClickListener {
    private final BuildingHeaderListItem item;

    InProgressClickListener(BuildingHeaderListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Kept on the item so that SpeedClickListener can dismiss it on confirm.
        item.dialog = new BuildingDialog(item);
        item.dialog.show();
    }
}
