package com.minelor.kings_empire.activity.building.church;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.minelor.kings_empire.activity.map.ActionType;
import com.minelor.kings_empire.activity.map.TargetInfoListFirstItem;
import com.minelor.kings_empire.activity.map.TargetInfoListSecondItem;

/**
 * The church's heal panel: the wounded soldiers to pick from (soldierListView), the cost and time
 * of healing them with its heal button, and the row that sets how many of one kind are picked
 * (popupView).
 */
public class HealPresenter {
    private final BuildingChurchActivity activity;
    /** The panel's backdrop. */
    public Bitmap panel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public TargetInfoListFirstItem soldierListView;
    public View popupView;
    private TargetInfoListSecondItem healView;

    HealPresenter(BuildingChurchActivity activity) {
        this.activity = activity;
    }

    public void show() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // popupView is the activity's soldierDialog as it is at show time.
        popupView = activity.soldierDialog;
        soldierListView = new TargetInfoListFirstItem(activity, null);
        box.addView(soldierListView);
        activity.contentLayout.addView(box);
        soldierListView.setAttackType(ActionType.HealSoldier);
        // If the activity holds another presenter or none, the panel keeps only the soldier list
        // and has no heal view.
        if (activity.presenter != this) {
            return;
        }
        healView = new TargetInfoListSecondItem(activity, null);
        box.addView(healView);
        healView.bindTarget(ActionType.HealSoldier, null);
    }

    /** The wounded changed (a heal was sent): the lists are made again. */
    public void refreshSoldiers() {
        soldierListView.setAttackType(ActionType.HealSoldier);
        // healView exists only when show got past that check.
        if (healView != null && activity.presenter == this) {
            healView.refresh();
        }
    }

    public void destroy() {
        // healView is null when show returned early.
        if (healView != null) {
            healView.unregisterListeners();
        }
        // Calling this before show throws, because soldierListView is still null.
        soldierListView.clearGrid();
    }
}
