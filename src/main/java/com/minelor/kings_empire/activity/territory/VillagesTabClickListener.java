/*
 * Switches the territory screen to its villages tab: it first records the tab name and focus
 * flags, then shows either the village list through VillageListUpdater or the empty panel with the
 * no-villages text.
 */
package com.minelor.kings_empire.activity.territory;

import android.view.View;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/** The villages tab: the villages, or the empty panel. */
class VillagesTabClickListener implements View.OnClickListener {
    private final TerritoryActivity activity;

    VillagesTabClickListener(TerritoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabName = "villages";
        activity.focusCities = false;
        activity.focusVillages = true;
        // When the villages are not loaded, the flags stay set but the list and empty panel are
        // left as they are.
        if (activity.villages == null) {
            return;
        }
        if (activity.villages.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
            new VillageListUpdater(activity).run();
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            ((TextView) activity.emptyView.findViewById(R.id.overviewTextView)).setText(R.string.nodata_text_village);
            activity.listView.setAdapter(null);
        }
    }
}
