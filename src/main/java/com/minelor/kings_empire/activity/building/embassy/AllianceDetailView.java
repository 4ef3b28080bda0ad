package com.minelor.kings_empire.activity.building.embassy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.alliance.Alliance;
import com.minelor.kings_empire.model.alliance.LeagueInfo;

/**
 * An alliance: its name, leader, level, members and description, with the way to its members,
 * events and (for the player's own) applications.
 */
public class AllianceDetailView extends LinearLayout {
    private final TextView text;
    private final Button applications;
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
    }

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
        setAlliance(league.alliance, league.alliance.id);
        applications.setVisibility(VISIBLE);
    }

    /** Another alliance (its applications are not shown). */
    public void setAlliance(Alliance alliance, long id) {
        allianceId = id;
        applications.setVisibility(GONE);
        if (alliance != null) {
            text.setText(alliance.name + "\n" + alliance.leaderName + "\nLv " + alliance.level + "  " + alliance.memberCount + "\n"
                    + alliance.description);
        }
    }
}
