/*
 * Shown to a player in no alliance: a text with the alliance_none string and a search button that
 * opens BuildingEmbassySearchActivity. The view holds no state and registers no listeners
 * elsewhere.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/** The embassy of a player in no alliance: the way to the alliance list and search. */
public class AllianceJoinView extends LinearLayout {
    public AllianceJoinView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setText(R.string.alliance_none);
        addView(text);
        Button search = new Button(context);
        search.setText(R.string.building_embassy_search);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from the constructor's context, which is declared final so
                // this anonymous listener can capture it.
                context.startActivity(new Intent(context, BuildingEmbassySearchActivity.class));
            }
        });
        addView(search);
    }
}
