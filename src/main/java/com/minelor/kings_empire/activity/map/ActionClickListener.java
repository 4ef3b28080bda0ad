/*
 * Decides on each click which of three paths the target screen's button takes, checked in order:
 * heal, resend the target's existing march, or send a new march.
 */
package com.minelor.kings_empire.activity.map;

import android.view.View;

import com.minelor.kings_empire.network.NetworkManager;

/**
 * The action button of the target screen: heals in the church, else sends the march with what
 * is picked (nothing picked: nothing is sent).
 */
class ActionClickListener implements View.OnClickListener {
    private final TargetInfoListSecondItem item;

    ActionClickListener(TargetInfoListSecondItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.actionType == ActionType.HealSoldier) {
            TargetInfoListSecondItem.startHeal(item);
            return;
        }
        // A target that already carries a march goes straight to sendMarchRequest without checking
        // what is picked.
        if (item.targetInfo != null && item.targetInfo.march != null) {
            item.actionButton.setVisibility(View.GONE);
            item.loadingView.show();
            TargetInfoListSecondItem.sendMarchRequest(item);
            return;
        }
        // A transport checks the picked resources; every other action checks the picked soldiers.
        boolean picked = item.actionType == ActionType.transport ? TargetInfoListSecondItem.hasTransportResources()
                : TargetInfoListSecondItem.hasSoldiersToSend(item);
        if (picked) {
            // The button is hidden and the loading view shown before the request, so it cannot be
            // pressed again while the request runs.
            item.actionButton.setVisibility(View.GONE);
            item.loadingView.show();
            NetworkManager.getInstance().sendMarch(item.actionType, item.targetInfo, item.selectedId, item);
        }
    }
}
