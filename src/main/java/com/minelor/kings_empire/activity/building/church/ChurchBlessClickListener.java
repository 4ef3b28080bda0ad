/*
 * Switches the church to the bless tab, which is mode 11. A tap there while already in mode 11 is
 * ignored.
 */
package com.minelor.kings_empire.activity.building.church;

import android.view.View;

/** The bless tab: the church's list (header and soldiers). */
class ChurchBlessClickListener implements View.OnClickListener {
    private final BuildingChurchActivity activity;

    ChurchBlessClickListener(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mode == 11) {
            return;
        }
        activity.mode = 11;
        if (activity.presenter != null) {
            // Any heal presenter is torn down, with its panel bitmap recycled and the reference
            // cleared. The list view is then put back with a new adapter.
            activity.presenter.panel.recycle();
            activity.presenter.destroy();
            activity.presenter = null;
        }
        activity.clearContent();
        activity.contentLayout.addView(activity.listView);
        activity.createAdapter();
    }
}
