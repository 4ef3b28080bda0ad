/*
 * Switches the market's tab. It marks this activity as the manager's current market, selects the
 * matching button and rebuilds the container. Tabs 1 and 2 share one ProgressView, and tab 3 shows
 * a building header item instead.
 */
package com.minelor.kings_empire.activity.building.market;

import android.view.View;

import com.minelor.kings_empire.activity.building.BuildingHeaderListItem;
import com.minelor.kings_empire.activity.game.GameContext;

/**
 * A tab of the market: 1 its trade level and upgrade time, 2 the upgrade time alone, 3 the
 * upgrade row. The open market is the manager's current one.
 */
abstract class MarketTab implements View.OnClickListener {
    private final BuildingMarketActivity activity;
    private final int tab;

    MarketTab(BuildingMarketActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        GameContext.get().manager.currentMarket = activity;
        activity.firstButton.setSelected(tab == 1);
        activity.secondButton.setSelected(tab == 2);
        activity.thirdButton.setSelected(tab == 3);
        activity.container.removeAllViews();
        // The level task is cancelled and dropped on every switch, so the level updates only while
        // tab 1 is open.
        if (activity.levelTask != null) {
            activity.levelTask.cancel();
            activity.levelTask = null;
        }
        // Tab 3 returns before the duration task and refresh, and it leaves any existing duration
        // task running.
        if (tab == 3) {
            activity.container.addView(new BuildingHeaderListItem(activity, activity.buildingData));
            return;
        }
        // Tab 2 hides the level text, so the shared view shows only the time.
        activity.progressView.levelText.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        activity.container.addView(activity.progressView);
        if (tab == 1) {
            activity.levelTask = new LevelTask(activity);
        }
        // The duration task is made once and then kept across tabs 1 and 2.
        if (activity.durationTask == null) {
            activity.durationTask = new DurationTask(activity);
        }
        activity.refresh();
    }
}
