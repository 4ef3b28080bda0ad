package com.minelor.kings_empire.activity.gift;

import com.minelor.kings_empire.utils.AnimationEndListener;

/** A step of the gift screen's animations: what runs when one ends. */
abstract class GiftStep extends AnimationEndListener {
    /**
     * The screen every step acts on, shared by all subclasses.
     */
    final GiftActivity activity;

    GiftStep(GiftActivity activity) {
        this.activity = activity;
    }
}
