/*
 * Callback for the Facebook friends request. It parses the data array into the view's friends,
 * sets the page count from their number, and then asks for the invited friends, in that order.
 */
package com.minelor.kings_empire.activity.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;

/** The player's Facebook friends came: they are listed, then those already invited are asked. */
class FriendsRequestHandler implements Request.Callback {
    private final FBFriendsView view;

    FriendsRequestHandler(FBFriendsView view, Session session) {
        this.view = view;
    }

    @Override
    public void onCompleted(Response response) {
        // A missing body or a missing data array becomes an empty array, so parsing gets zero
        // friends rather than null.
        JSONArray data = response.getJSONObject() == null ? new JSONArray() : response.getJSONObject().optJSONArray("data");
        FBFriendsView.parseFriends(view, data == null ? new JSONArray() : data);
        FBFriendsView.refreshPageCount(view, view.friends.size());
        FBFriendsView.loadInvitedFriends(view);
    }
}
