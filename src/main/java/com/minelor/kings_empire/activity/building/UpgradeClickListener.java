package com.minelor.kings_empire.activity.building;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** The header's upgrade button: the upgrade is sent (paid in resources) while the loading shows. */
class UpgradeClickListener implements View.OnClickListener {
    private final BuildingHeaderListItem item;

    UpgradeClickListener(BuildingHeaderListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The button is hidden first, so one tap sends one request.
        item.actionButton.setVisibility(View.GONE);
        item.loadingView.show();
        // false and 0 mean a plain upgrade with no gems.
        NetworkManager.getInstance().upgradeBuilding(item.building.id, false, 0, item);
    }
}
