/*
 * Sends resources from the current city to the target player's city as a "friend" transport, but
 * only when some are picked.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.network.NetworkManager;

import java.util.ArrayList;

/** Sends the picked resources to the friend's city. */
class FriendSendClickListener implements View.OnClickListener {
    private final FriendTransportActivity activity;

    FriendSendClickListener(FriendTransportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check takes no activity, so it reads state outside this screen.
        if (FriendTransportActivity.hasResourcesSelected()) {
            activity.actionButton.setVisibility(View.GONE);
            activity.loadingView.show();
            // An empty list fills the slot that the soldier transport fills with the village's
            // soldiers; the activity receives the answer.
            NetworkManager.getInstance().sendTransport("friend", GameContext.getInstance().currentCity.id, activity.targetPlayerId,
                    activity.targetCityId, new ArrayList(), activity);
        }
    }
}
