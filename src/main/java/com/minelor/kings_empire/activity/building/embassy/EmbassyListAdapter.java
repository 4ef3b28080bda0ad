/*
 * Draws the embassy's lists with one adapter. The constructor only sets flags; getView picks each
 * row's look from the row object's class. JSON rows are events, City rows are cities and Alliance
 * rows are found alliances. Any other row is cast to UserInfo and drawn as a member or applicant.
 * Tapping an alliance or player opens its detail screen. In application mode each player row also
 * gets accept and refuse buttons, which send the answer with this list's alliance id to the
 * hosting Context.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.user.UserInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.ApplicationListCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The embassy's lists, one row an entry: an alliance's events (JSON rows), applications (to
 * accept or refuse) and members (players: a tap shows the player), found alliances (a tap shows
 * the alliance), a player's cities.
 */
public class EmbassyListAdapter extends ListBaseAdapter<Object> {
    private final Context context;
    /**
     * Defaults to true, so only a member list built with false shows donation in place of rank and
     * power.
     */
    private boolean showRank = true;
    /** Applications: each row may be accepted or refused for this alliance. */
    private boolean applications;
    /**
     * Set only by the applications constructor and read only by answerButton; it stays 0 in every
     * other list.
     */
    private long allianceId;

    /** An alliance's events. */
    public EmbassyListAdapter(Context context, ArrayList events) {
        this.context = context;
        // Every other constructor chains here, so the rows always live in the base class's items
        // list; the ArrayList is raw, so the element classes are not checked.
        items.addAll(events);
    }

    /** An alliance's applications. */
    public EmbassyListAdapter(Context context, ArrayList players, EmbassyListType type, long allianceId) {
        this(context, players);
        // Only APP_VIEW turns the accept and refuse buttons on; a PLAYER_CITIES type passed here
        // gives plain rows.
        this.applications = type == EmbassyListType.APP_VIEW;
        this.allianceId = allianceId;
    }

    /** A player's cities. */
    public EmbassyListAdapter(EmbassyListType type, ArrayList cities, Context context) {
        // The type is not stored, because rows are drawn by their class.
        this(context, cities);
    }

    /** An alliance's members, with their rank unless sorted by donation. */
    public EmbassyListAdapter(ArrayList members, ViewType type, Context context, boolean showRank) {
        this(context, members);
        this.showRank = showRank;
    }

    /** Found alliances. */
    public EmbassyListAdapter(Context context, ViewType type, ArrayList alliances) {
        // The ViewType is not stored either; Alliance rows are found by their class.
        this(context, alliances);
    }

    /** The next page of the same list. */
    public void updateData(ArrayList more) {
        // Appends rather than replaces, so a next page extends the list; notifyDataSetChanged
        // makes it redraw.
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object row = getItem(position);
        // A new TextView is built on each call, and convertView is not used.
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(8, 12, 8, 12);
        if (row instanceof JSONObject) {
            JSONObject event = (JSONObject) row;
            view.setText(ActiveActivityHolder.formatTime(event.optLong("time")) + "  " + event.optString("text"));
        } else if (row instanceof City) {
            City city = (City) row;
            view.setText(city.name + " (" + city.x + ", " + city.y + ")");
        } else if (row instanceof Alliance) {
            final Alliance alliance = (Alliance) row;
            view.setText(alliance.name + "  Lv " + alliance.level + "  " + alliance.memberCount + "  " + alliance.power);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BuildingEmbassyCheckSearchActivity.class).putExtra("alliance", alliance));
                }
            });
        } else {
            // Every row not matched above is cast here, so a row of any other class throws
            // ClassCastException.
            final UserInfo player = (UserInfo) row;
            // Example: rank 3, level 12 gives "3. <name>  Lv 12  " followed by power; with
            // showRank false it is "<name>  Lv 12  " followed by donation.
            view.setText((showRank ? player.rank + ". " : "") + player.name + "  Lv " + player.level
                    + (showRank ? "  " + player.power : "  " + player.donation));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BuildingEmbassyCheckActivity.class).putExtra("player_id", player.userId));
                }
            });
            // In application mode the text takes all the spare width (width 0, weight 1) with the
            // two buttons at its right, and a tap on the text still opens the player.
            if (applications) {
                LinearLayout application = new LinearLayout(context);
                application.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                application.addView(answerButton(R.string.embassy_accept, player, true));
                application.addView(answerButton(R.string.embassy_refuse, player, false));
                return application;
            }
        }
        return view;
    }

    /** Accepts or refuses the player's application; the screen then shows the applications left. */
    private Button answerButton(int label, final UserInfo player, final boolean accept) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter's Context to implement ApplicationListCallback;
                // otherwise the tap throws ClassCastException.
                NetworkManager.getInstance().answerApplication(allianceId, player.userId, accept, (ApplicationListCallback) context);
            }
        });
        return button;
    }
}
