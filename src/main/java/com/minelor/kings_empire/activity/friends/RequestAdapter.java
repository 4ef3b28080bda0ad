/*
 * Lists the friend applications received, each with a confirm button that accepts it and a cancel
 * button that declines it through the server. On success the row goes to the handler so the screen
 * can drop it.
 */
package com.minelor.kings_empire.activity.friends;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.RequestsCallback;

import java.util.ArrayList;

/** Friend applications received: accept or refuse each; the handler is told which is done. */
class RequestAdapter extends RowAdapter {
    /**
     * Receives each row that was answered as msg.obj.
     */
    private final Handler handler;

    RequestAdapter(FriendRequestActivity activity, ArrayList requests, Handler handler) {
        super(activity, requests);
        this.handler = handler;
    }

    @Override
    String text(Object row) {
        UserInfo player = (UserInfo) row;
        return player.name + "  Lv " + player.level;
    }

    @Override
    void buttons(LinearLayout line, final Object row) {
        // Accept is sent with the "put" method and decline with "delete", both under
        // friend_applications for the applicant's id.
        button(line, R.string.confirm, answer(row, "accept", "put"));
        button(line, R.string.cancel, answer(row, "decline", "delete"));
    }

    private View.OnClickListener answer(final Object row, final String what, final String method) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is cast to int, so only its low 32 bits are sent.
                NetworkManager.getInstance().requestFriendAction("friend_applications", what, (int) ((UserInfo) row).userId, method,
                        new RequestsCallback() {
                            @Override
                            public void onRequestsLoaded(ArrayList requests) {
                                // Only a successful answer passes the row on for removal.
                                handler.sendMessage(Message.obtain(handler, 0, row));
                            }

                            // An error does nothing: the row stays with its buttons and no message
                            // is shown.
                            @Override
                            public void onError() {
                            }
                        });
            }
        };
    }
}
