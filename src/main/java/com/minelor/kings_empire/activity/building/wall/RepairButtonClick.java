/*
 * Asks the server to start a repair when the wall is idle and to stop it when one is running.
 */
package com.minelor.kings_empire.activity.building.wall;

import android.view.View;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.network.RequestManager;

/** Starts a repair, or stops the running one; the screen can't be left until the answer. */
class RepairButtonClick implements View.OnClickListener {
    private final BuildingWallSecondListItem item;

    RepairButtonClick(BuildingWallSecondListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        WallData wall = GameContext.getInstance().city.wall;
        // Without wall data there is nothing to toggle, so the tap is ignored and exit stays
        // allowed.
        if (wall == null) {
            return;
        }
        ((BuildingWallActivity) item.context).canExit = false;
        item.loadingView.show();
        RequestManager.getInstance().requestWallRepair(item, !wall.repairing);
    }
}
