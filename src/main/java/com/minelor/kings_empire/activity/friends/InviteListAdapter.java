/*
 * Shows each invitation sent as its name, or its email when it has no name, followed by its state.
 */
package com.minelor.kings_empire.activity.friends;

import java.util.ArrayList;

import org.json.JSONObject;

/** The invitations sent. */
class InviteListAdapter extends RowAdapter {
    InviteListAdapter(FriendsInvateListActivity activity, ArrayList invitations) {
        super(activity, invitations);
    }

    @Override
    String text(Object row) {
        JSONObject invitation = (JSONObject) row;
        // A missing email or state shows as empty text.
        return invitation.optString("name", invitation.optString("email")) + "  " + invitation.optString("state");
    }
}
