package com.minelor.kings_empire.activity;

/**
 * Ends the splash: the login screen comes next.
 */
class LogoDelayRunnable implements Runnable {
    private final KingEmpireLogoAnimActivity activity;

    LogoDelayRunnable(KingEmpireLogoAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hands the finished splash to the static opener for the login screen.
        KingEmpireLogoAnimActivity.openLoginScreen(activity);
    }
}
