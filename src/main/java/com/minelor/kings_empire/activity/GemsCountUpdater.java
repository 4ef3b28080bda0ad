package com.minelor.kings_empire.activity;

/**
 * Shows the new gem count in the top bar, plain as at binding.
 */
class GemsCountUpdater implements Runnable {
    private final MainGameTopBar bar;

    GemsCountUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.gemsCount != null) {
            // Zero and negative counts both show as "0": a count of -5 shows 0.
            bar.gemsText.setText(bar.gemsCount.count <= 0 ? "0" : String.valueOf(bar.gemsCount.count));
        }
    }
}
