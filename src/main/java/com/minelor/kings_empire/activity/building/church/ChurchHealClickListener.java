/*
 * Switches the church to the heal tab, which is mode 12. A tap while already in mode 12 is
 * ignored; otherwise the content is cleared and the activity builds the heal presenter.
 */
package com.minelor.kings_empire.activity.building.church;

import android.view.View;

/** The heal tab: the wounded soldiers and the heal panel. */
class ChurchHealClickListener implements View.OnClickListener {
    private final BuildingChurchActivity activity;

    ChurchHealClickListener(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mode == 12) {
            return;
        }
        activity.mode = 12;
        activity.clearContent();
        activity.createPresenter();
    }
}
