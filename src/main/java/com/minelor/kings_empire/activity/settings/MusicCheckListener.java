package com.minelor.kings_empire.activity.settings;

/** Background music on or off. */
class MusicCheckListener extends PreferenceCheckListener {
    MusicCheckListener(SettingOptionActivity activity) {
        // Only the key differs between the option listeners; the activity is not kept.
        super("music_on");
    }
}
