/*
 * Rows of the player's friends, showing name, level and power. Each row has a mail button that
 * opens the mail screen addressed to that friend. When the friend has a city, it also has a send
 * button that opens the transport screen aimed at the friend's first city.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.mails.MailSendActivity;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.user.UserInfo;

import java.util.ArrayList;

/** The player's friends: write to one, or send resources to the friend's city. */
class FriendsAdapter extends RowAdapter {
    FriendsAdapter(FriendsActivity activity, ArrayList friends) {
        super(activity, friends);
    }

    @Override
    String text(Object row) {
        UserInfo friend = (UserInfo) row;
        // Two spaces separate the fields, as in "Ann  Lv 5  1200".
        return friend.name + "  Lv " + friend.level + "  " + friend.power;
    }

    @Override
    void buttons(LinearLayout line, Object row) {
        final UserInfo friend = (UserInfo) row;
        button(line, R.string.mail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MailSendActivity.class).putExtra("friend_name", friend.name));
            }
        });
        // A friend with no cities gets no send button, since the transport needs a target city.
        if (!friend.cities.isEmpty()) {
            final City city = friend.cities.get(0);
            button(line, R.string.strings_common_send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras give the transport screen type "friend", the target player id and
                    // the city's coordinates, name and id, with the id narrowed to int.
                    context.startActivity(new Intent(context, FriendTransportActivity.class).putExtra("type", "friend")
                            .putExtra("to_player_id", friend.userId).putExtra("to_city_x", city.x).putExtra("to_city_y", city.y)
                            .putExtra("to_city_name", city.name).putExtra("to_city_id", (int) city.id));
                }
            });
        }
    }
}
