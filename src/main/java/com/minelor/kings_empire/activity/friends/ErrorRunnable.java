package com.minelor.kings_empire.activity.friends;

/** What is picked changed: the travel time is worked out again. */
class ErrorRunnable implements Runnable {
    private final FriendTransportActivity activity;

    ErrorRunnable(FriendTransportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the travel time is recomputed; the picked amounts are left untouched.
        FriendTransportActivity.updateTravelTime(activity);
    }
}
