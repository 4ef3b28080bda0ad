/*
 * Once the player's data arrives, hides the loading view and lists the user's cities with a new
 * CityAdapter.
 */
package com.minelor.kings_empire.activity.friends;

import com.minelor.kings_empire.model.user.UserInfo;

/** The player's cities came: they are listed. */
class UserRunnable implements Runnable {
    private final AllCityActivity activity;
    private final UserInfo user;

    UserRunnable(AllCityActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void run() {
        activity.loadingView.hide();
        // A new adapter each time replaces any earlier list.
        activity.adapter = new CityAdapter(activity, user.cities);
        activity.listView.setAdapter(activity.adapter);
    }
}
