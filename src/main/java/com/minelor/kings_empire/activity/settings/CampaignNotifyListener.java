package com.minelor.kings_empire.activity.settings;

/** Notify when a campaign ends. */
class CampaignNotifyListener extends PreferenceCheckListener {
    CampaignNotifyListener(SettingOptionActivity activity) {
        // The key is used as written; a saved value is only found again under this exact spelling.
        super("military_campaingn_notify");
    }
}
