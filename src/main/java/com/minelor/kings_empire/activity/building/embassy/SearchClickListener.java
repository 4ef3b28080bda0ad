/*
 * Starts an alliance search from the typed text. The button and list are disabled and the page
 * loader is shown before asking; SearchHandler enables the button again and SelectionRunnable
 * enables the list.
 */
package com.minelor.kings_empire.activity.building.embassy;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/** Searches alliances by the typed name; the list is a fresh one while it waits. */
class SearchClickListener implements View.OnClickListener {
    private final BuildingEmbassySearchActivity activity;

    SearchClickListener(BuildingEmbassySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.searchInput.getText().toString().trim();
        activity.searchButton.setEnabled(false);
        activity.listView.setEnabled(false);
        activity.pageLoadingView.show();
        // A name that is empty after trimming is not sent as a search: the page goes back to 1 and
        // the plain alliance list is asked instead.
        if (name.length() == 0) {
            activity.page = 1;
            BuildingEmbassySearchActivity.requestPage(activity);
        } else {
            NetworkManager.getInstance().searchAlliances(name, activity);
        }
    }
}
