/*
 * Reports with a short toast how the invite post went.
 */
package com.minelor.kings_empire.activity.friends;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;

import com.minelor.kings_empire.R;

/** The invite post was made, or not. */
class ShareStatusCallback implements Request.Callback {
    private final FriendsInvateWebviewActivity activity;

    ShareStatusCallback(FriendsInvateWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Response response) {
        // A response with no error shows the invite_copy string; any error shows the server
        // connection failure message.
        Toast.makeText(activity, response.getError() == null ? R.string.invite_copy : R.string.server_connect_failure, Toast.LENGTH_SHORT).show();
    }
}
