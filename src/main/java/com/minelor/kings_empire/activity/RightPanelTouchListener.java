package com.minelor.kings_empire.activity;

/**
 * Touches on the top bar's right panel stay there, as on the left one.
 */
class RightPanelTouchListener extends LeftPanelTouchListener {
    /**
     * Same rule: touches are consumed only while the bar is enabled.
     */
    RightPanelTouchListener(MainGameTopBar bar) {
        super(bar);
    }
}
