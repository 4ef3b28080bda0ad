package com.minelor.kings_empire.activity.building;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Builds the header's building from nothing: the same request as an upgrade. */
class BuildClickListener implements View.OnClickListener {
    private final BuildingHeaderListItem item;

    BuildClickListener(BuildingHeaderListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.actionButton.setVisibility(View.GONE);
        item.loadingView.show();
        NetworkManager.getInstance().upgradeBuilding(item.building.id, false, 0, item);
    }
}
