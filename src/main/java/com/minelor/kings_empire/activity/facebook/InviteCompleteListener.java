/*
 * Reacts to the app request dialog closing for the view's current friend, marking and reporting
 * the invite only when it went out.
 */
package com.minelor.kings_empire.activity.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import com.minelor.kings_empire.network.NetworkManager;

/** The app request went out: the game's server keeps that the friend was invited. */
class InviteCompleteListener implements WebDialog.OnCompleteListener {
    private final FBFriendsView view;

    InviteCompleteListener(FBFriendsView view) {
        this.view = view;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // Without an error and a non-null request id, nothing is marked or sent to the server.
        if (error == null && values != null && values.getString("request") != null) {
            FBFriendsView.markRequestSent(view);
            NetworkManager.getInstance().recordInvite(view.friend.id, view);
        }
        // Runs on every outcome, after any success steps.
        FBFriendsView.clearDialog(view);
    }
}
