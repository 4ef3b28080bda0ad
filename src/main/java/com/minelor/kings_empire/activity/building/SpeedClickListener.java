/*
 * Closes the header's confirm dialog, swaps the action button for the loading view, and sends the
 * upgrade as a gem payment, with the header item as the callback.
 */
package com.minelor.kings_empire.activity.building;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Confirms the speed-up: the upgrade is finished at once for its gems. */
class SpeedClickListener implements View.OnClickListener {
    private final BuildingHeaderListItem item;

    SpeedClickListener(BuildingHeaderListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // dialog stays null unless a confirm dialog was opened for this header, so the check
        // avoids a NullPointerException.
        if (item.dialog != null) {
            item.dialog.dismiss();
        }
        item.actionButton.setVisibility(View.GONE);
        item.loadingView.show();
        // true with BuildConfirmDialog.gemCost marks a gem payment; UpgradeClickListener sends
        // false and 0 instead.
        NetworkManager.getInstance().upgradeBuilding(item.building.id, true, BuildConfirmDialog.gemCost(item.building), item);
    }
}
