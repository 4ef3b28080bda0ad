/*
 * Re-sorts the member list by donation: it stores the order the member screen asks with, shows its
 * loading view, then reloads the members.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.view.View;

/** Members by donation. */
class DonateSortClickListener implements View.OnClickListener {
    private final BuildingEmbassyMemberActivity activity;

    DonateSortClickListener(BuildingEmbassyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.orderBy = "order_by_donate";
        activity.loadingView.show();
        activity.loadMembers();
    }
}
