package com.minelor.kings_empire.activity.building.market;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

/**
 * The market's state: its trade level and, while it is being upgraded, the time left with a bar
 * of how much of the upgrade is done.
 */
public class ProgressView extends LinearLayout {
    final TextView levelText;
    final TextView timeText;
    final ProgressBar bar;
    private long fullTime;

    public ProgressView(BuildingMarketActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        levelText = new TextView(activity);
        levelText.setTextColor(0xFFFFFFFF);
        addView(levelText);
        timeText = new TextView(activity);
        timeText.setTextColor(0xFFFFFFFF);
        addView(timeText);
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar);
    }

    void showLevel(int level) {
        levelText.setText(getContext().getString(R.string.BUILDING_SELL_TIP_TOP2) + " " + level);
    }

    /** Seconds left of the upgrade; 0 hides the time. */
    public void updateProgress(int duration) {
        // fullTime is the largest time seen, the bar's start; it goes back to 0 at the end so the
        // next upgrade starts afresh.
        if (duration > fullTime) {
            fullTime = duration;
        }
        if (duration <= 0) {
            fullTime = 0;
            timeText.setVisibility(GONE);
            bar.setVisibility(GONE);
            return;
        }
        timeText.setVisibility(VISIBLE);
        bar.setVisibility(VISIBLE);
        timeText.setText(ActiveActivityHolder.formatTime(duration, true));
        // Here fullTime >= duration > 0, so there is no division by zero. With 300 s full and 120
        // s left, the bar shows 60.
        bar.setProgress((int) (100 * (fullTime - duration) / fullTime));
    }
}
