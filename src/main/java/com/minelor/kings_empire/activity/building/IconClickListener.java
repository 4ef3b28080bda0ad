/*
 * Opens the help screen for the tapped header's building, passing its type under the
 * "building_type" extra.
 */
package com.minelor.kings_empire.activity.building;

import android.content.Intent;
import android.view.View;

import com.minelor.kings_empire.activity.GameHelpActivity;

/** The building's picture: its help. */
class IconClickListener implements View.OnClickListener {
    private final BuildingHeaderListItem item;

    IconClickListener(BuildingHeaderListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The building type is read when the icon is tapped, not when the listener is built, and
        // the header item's context starts the screen.
        item.context.startActivity(new Intent(item.context, GameHelpActivity.class).putExtra("building_type", item.building.type));
    }
}
