package com.minelor.kings_empire.activity.facebook;

/** The lists changed: the page shows them. */
class UiUpdater implements Runnable {
    private final FBFriendsView view;

    UiUpdater(FBFriendsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadingView.hide();
        // Unlike RefreshTask, the page is also redrawn after the loader hides.
        view.refreshView(true);
    }
}
