/*
 * Rows of players found, each a UserInfo or a SearchResultItem, showing name, level and power.
 * Each row has a button that sends a friend application. On success the button is disabled; on
 * error a toast reports the connection failure.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.listener.RequestsCallback;

import java.util.ArrayList;

/** Players found (the best, or by name): ask one to be a friend. */
class SearchResultsAdapter extends RowAdapter {
    SearchResultsAdapter(SearchFriendActivity activity, ArrayList results) {
        super(activity, results);
    }

    @Override
    String text(Object row) {
        // Rows come in two types, so each row is tested. Anything that is not a UserInfo is cast
        // to SearchResultItem, and any other type would throw ClassCastException.
        if (row instanceof UserInfo) {
            UserInfo player = (UserInfo) row;
            return player.name + "  Lv " + player.level + "  " + player.power;
        }
        SearchResultItem item = (SearchResultItem) row;
        return item.getName() + "  Lv " + item.getLevel() + "  " + item.getPower();
    }

    @Override
    void buttons(LinearLayout line, Object row) {
        // The id and name are read once, while the row is built, so that the click listener keeps
        // them.
        final long id = row instanceof UserInfo ? ((UserInfo) row).userId : ((SearchResultItem) row).getUserId();
        final String name = row instanceof UserInfo ? ((UserInfo) row).name : ((SearchResultItem) row).getName();
        button(line, R.string.friends_title, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sent with the "post" method under friend_applications, with the player's name
                // and the id narrowed to int.
                NetworkManager.getInstance().requestFriendAction("friend_applications", name, (int) id, "post", new RequestsCallback() {
                    @Override
                    public void onRequestsLoaded(ArrayList requests) {
                        // Disables the tapped button so the same player isn't asked twice from
                        // this row; a rebuilt row gets a fresh, enabled button.
                        v.setEnabled(false);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, R.string.server_connect_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
