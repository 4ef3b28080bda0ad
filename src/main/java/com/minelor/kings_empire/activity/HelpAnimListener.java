package com.minelor.kings_empire.activity;

import com.minelor.kings_empire.utils.AnimationEndListener;

/**
 * A step of the help panel's animations: what follows when one of them ends.
 */
abstract class HelpAnimListener extends AnimationEndListener {
    /**
     * Package-visible, so each step reaches the activity's views and animations.
     */
    final GameHelpActivity activity;

    HelpAnimListener(GameHelpActivity activity) {
        this.activity = activity;
    }
}
