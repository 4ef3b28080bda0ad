/*
 * Sends the village's soldiers to the current city as a "soldier" transport, but only once at
 * least one is picked.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.network.NetworkManager;

/** Sends the picked soldiers of the village home to the city. */
class DispatchTroopClickListener implements View.OnClickListener {
    private final FriendTransportActivity activity;

    DispatchTroopClickListener(FriendTransportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (FriendTransportActivity.hasSoldiersSelected(activity)) {
            // The button is hidden and the loading view shown before the request, so it can't be
            // pressed again while waiting; the activity receives the answer.
            activity.actionButton.setVisibility(View.GONE);
            activity.loadingView.show();
            NetworkManager.getInstance().sendTransport("soldier", activity.sourceVillage.id, -1, GameContext.getInstance().currentCity.id,
                    activity.sourceVillage.soldiers, activity);
        }
    }
}
