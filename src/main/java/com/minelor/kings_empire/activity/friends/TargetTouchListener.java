/*
 * For a soldier transport, a finished tap on the target city opens the player's city list to
 * choose another destination.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.minelor.kings_empire.model.player.PlayerProfile;

/** Tapping the target city picks another of the player's cities. */
class TargetTouchListener implements View.OnTouchListener {
    private final FriendTransportActivity activity;

    TargetTouchListener(FriendTransportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, so one tap opens one list; other transport types ignore the tap.
        if (event.getAction() == MotionEvent.ACTION_UP && "soldier".equals(activity.type)) {
            // Request code 1. The list gets the current destination's id and the player's own id,
            // which is parsed from text and throws NumberFormatException if it is not numeric.
            activity.startActivityForResult(new Intent(activity, AllCityActivity.class).putExtra("c_id", activity.destinationCity.id)
                    .putExtra("to_player_id", Long.parseLong(PlayerProfile.getInstance().getPlayerId())), 1);
        }
        // Returns true for every event, so the view consumes all touches itself.
        return true;
    }
}
