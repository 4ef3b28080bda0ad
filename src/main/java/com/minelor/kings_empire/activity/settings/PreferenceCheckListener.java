package com.minelor.kings_empire.activity.settings;

import android.widget.CompoundButton;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

/** Keeps an option's box in the game's preferences under its key. */
class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final String key;

    PreferenceCheckListener(String key) {
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Every toggle is written at once with commit, so the value is stored before the next
        // toggle.
        ActiveActivityHolder.getPreferences().edit().putBoolean(key, checked).commit();
    }
}
