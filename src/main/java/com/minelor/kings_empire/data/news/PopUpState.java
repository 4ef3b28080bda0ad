package com.minelor.kings_empire.data.news;

/**
 * Which list a pending news popup belongs to.
 */
public enum PopUpState {
    /**
     * Compare by getValue(), not ordinal(); the codes start at 1.
     */
    ActivityPopUpStateActivity(1), ActivityPopUpStateNews(2);

    private final int value;

    PopUpState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
