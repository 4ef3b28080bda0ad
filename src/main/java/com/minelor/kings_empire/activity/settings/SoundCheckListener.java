package com.minelor.kings_empire.activity.settings;

/** Sound effects on or off. */
class SoundCheckListener extends PreferenceCheckListener {
    SoundCheckListener(SettingOptionActivity activity) {
        // Only the key differs between the option listeners; the activity is not kept.
        super("sound_effect_on");
    }
}
