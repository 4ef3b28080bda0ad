package com.minelor.kings_empire.activity.settings;

/** Notify when training is done. */
class MilitaryNotifyListener extends PreferenceCheckListener {
    MilitaryNotifyListener(SettingOptionActivity activity) {
        // Only the key differs between the option listeners; the activity is not kept.
        super("military_training_notify");
    }
}
