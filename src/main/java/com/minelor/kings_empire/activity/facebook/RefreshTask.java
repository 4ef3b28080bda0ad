package com.minelor.kings_empire.activity.facebook;

/** A request is done: the loading view goes. */
class RefreshTask implements Runnable {
    private final FBFriendsView view;

    RefreshTask(FBFriendsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only the loader is hidden; the lists are left as they are.
        view.loadingView.hide();
    }
}
