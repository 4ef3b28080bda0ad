package com.minelor.kings_empire.activity.building;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.building.BuildingData;

/**
 * The build screen's question: build (with resources, button btn_keep) or finish a running build
 * now with gems (button btn_cancel). Both buttons go to the build screen's onClick.
 */
public class BuildConfirmDialog extends Dialog {
    private final int gemCost;

    /** Gems to finish a building's timer now: one a minute left, at least one. */
    static int gemCost(BuildingData building) {
        // Rounds up to whole minutes: 61 s gives 2, 60 s gives 1, and 0 s still gives 1.
        return (int) Math.max(1, (building.remainingTime + 59) / 60);
    }

    BuildConfirmDialog(BuildingbuildActivity activity, boolean withGems) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fixed when the dialog opens. getGemCost returns this value, not the live timer.
        gemCost = gemCost(activity.building);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, so it does not scale with screen density.
        box.setPadding(16, 16, 16, 16);
        TextView text = new TextView(activity);
        text.setText(withGems ? activity.getString(R.string.button_speed_up) + ": " + gemCost + " " + activity.getString(R.string.res_gems)
                : activity.getString(R.string.btn_build) + " " + activity.building.getName() + "?");
        box.addView(text);
        Button ok = new Button(activity);
        // The button's id tells the build screen's onClick which choice was made.
        ok.setId(withGems ? R.id.btn_cancel : R.id.btn_keep);
        ok.setText(withGems ? R.string.button_speed_up : R.string.btn_build);
        ok.setOnClickListener(activity);
        box.addView(ok);
        setContentView(box);
    }

    public int getGemCost() {
        return gemCost;
    }
}
