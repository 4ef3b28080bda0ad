package com.minelor.kings_empire.activity;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.utils.UiUtils;

/**
 * Shows the current city's new name in the top bar.
 */
class CityNameUpdater implements Runnable {
    private final MainGameTopBar bar;

    CityNameUpdater(MainGameTopBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // The text size is scaled from 20 for the screen each time the name is set.
        bar.cityNameText.setTextAndSize(GameContext.getInstance().city.name, UiUtils.scaleTextSize(20));
    }
}
