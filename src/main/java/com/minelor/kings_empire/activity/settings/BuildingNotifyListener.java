package com.minelor.kings_empire.activity.settings;

/** Notify when a building is done. */
class BuildingNotifyListener extends PreferenceCheckListener {
    BuildingNotifyListener(SettingOptionActivity activity) {
        // Only the key differs between the option listeners; the activity is not kept.
        super("building_upgrade_notify");
    }
}
