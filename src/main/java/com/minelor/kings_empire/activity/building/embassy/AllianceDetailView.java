/*
 * Shows one alliance as text, with members, events and applications buttons that open their
 * screens and an apply button that sends a join request. setLeague is for the player's own
 * alliance and may show applications. setAlliance is for any other alliance: it hides applications
 * and shows apply only when the shared league says the player has not joined. Each button reads
 * allianceId when tapped, so a later setLeague or setAlliance call points all of them at the new
 * alliance.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.constant.type.AllianceState;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.alliance.LeagueInfo;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;

/**
 * An alliance: its name, leader, level, members and description, with the way to its members,
 * events and (for the player's own) applications; a player in no alliance may apply to join it.
 */
public class AllianceDetailView extends LinearLayout {
    private final TextView text;
    private final Button applications;
    private final Button apply;
    /**
     * Stays 0 until setLeague or setAlliance sets it, and every button reads it at tap time.
     */
    private long allianceId;

    public AllianceDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        addView(text);
        addView(button(R.string.building_embassy_members, BuildingEmbassyMemberActivity.class));
        addView(button(R.string.building_embassy_events, BuildingEmbassyEventActivity.class));
        applications = button(R.string.lable_applications, BuildingEmbassyApplicationActivity.class);
        addView(applications);
        apply = new Button(context);
        apply.setText(R.string.embassy_apply);
        apply.setVisibility(GONE);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the request runs, so repeated taps send a single
                // request. Success hides it, and failure enables it again for a retry.
                apply.setEnabled(false);
                NetworkManager.getInstance().applyToAlliance(allianceId, new LeagueCallback() {
                    @Override
                    public void onLeagueLoaded() {
                        apply.setVisibility(GONE);
                    }

                    @Override
                    public void onLeagueLoadFailed() {
                        apply.setEnabled(true);
                    }
                });
            }
        });
        addView(apply);
    }

    /**
     * Makes a button that starts the given screen class with allianceId under "allianceID"; the id
     * is read in onClick, not when the button is made.
     */
    private Button button(int label, final Class<?> screen) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), screen).putExtra("allianceID", allianceId));
            }
        });
        return button;
    }

    /** The player's own alliance. */
    public void setLeague(LeagueInfo league) {
        // setAlliance runs first and hides applications; the next line shows it again only for the
        // Joined state. Calling them in the other order would leave it hidden. league.alliance
        // must not be null, since its id is read directly.
        setAlliance(league.alliance, league.alliance.id);
        applications.setVisibility(league.state == AllianceState.Joined ? VISIBLE : GONE);
    }

    /**
     * Another alliance (its applications are not shown; a player in none may apply). id counts
     * only without the alliance: an alliance handed in an intent comes with no id beside it.
     */
    public void setAlliance(Alliance alliance, long id) {
        // Example: setAlliance(null, 42) targets 42 and leaves the old text; setAlliance(a, 42)
        // targets a.id and ignores 42.
        allianceId = alliance != null ? alliance.id : id;
        applications.setVisibility(GONE);
        LeagueInfo league = GameContext.getInstance().league;
        // A null league in GameContext hides apply.
        apply.setVisibility(league != null && league.state == AllianceState.NotJoined ? VISIBLE : GONE);
        if (alliance != null) {
            text.setText(alliance.name + "\n" + alliance.leaderName + "\nLv " + alliance.level + "  " + alliance.memberCount + "\n"
                    + alliance.description);
        }
    }
}
