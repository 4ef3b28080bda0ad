/*
 * On a tap, takes the report at that list position and passes its formatted time and its text to
 * InfoDialog, then shows the dialog.
 */
package com.minelor.kings_empire.activity.capital;

import android.view.View;
import android.widget.AdapterView;

import com.minelor.kings_empire.activity.building.InfoDialog;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import org.json.JSONObject;

/** A tap on a report shows it whole. */
class MuseumItemClickListener implements AdapterView.OnItemClickListener {
    private final MuseumOfHistoryActivity activity;

    MuseumItemClickListener(MuseumOfHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because the list's adapter serves JSONObject items, as MuseumAdapter
        // does.
        JSONObject report = (JSONObject) parent.getItemAtPosition(position);
        InfoDialog.create(null, ActiveActivityHolder.formatTime(report.optLong("time")), report.optString("text"), activity).show();
    }
}
