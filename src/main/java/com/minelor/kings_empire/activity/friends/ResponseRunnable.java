/*
 * Runs once a transport answer arrives. It subtracts the sent soldiers from the source village and
 * clears the resource picks of the current city. It then returns the answer as the result and
 * closes the screen.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.UiUtils;

import org.json.JSONObject;

/** The transport is under way: the picks are cleared, the answer goes back, and the screen closes. */
class ResponseRunnable implements Runnable {
    private final FriendTransportActivity activity;
    private final JSONObject answer;

    ResponseRunnable(FriendTransportActivity activity, JSONObject answer) {
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public void run() {
        // Without a source village, only the resource picks are cleared.
        if (activity.sourceVillage != null) {
            for (BattleSoldier soldier : activity.sourceVillage.soldiers) {
                // With 100 soldiers and 30 sent, 70 are left, and the pick resets to 0 so the next
                // transport starts with none.
                soldier.setCount(soldier.getCount() - soldier.getTransportCount());
                soldier.setTransportCount(0);
            }
        }
        for (Mine mine : GameContext.getInstance().currentCity.resources.all()) {
            mine.clearSelection();
        }
        // Result code 1 carries the server answer as a JSON string under "data".
        activity.setResult(1, new Intent().putExtra("data", answer.toString()));
        UiUtils.closeActivity(activity);
    }
}
