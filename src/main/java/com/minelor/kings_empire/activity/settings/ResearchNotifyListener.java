package com.minelor.kings_empire.activity.settings;

/** Notify when research is done. */
class ResearchNotifyListener extends PreferenceCheckListener {
    ResearchNotifyListener(SettingOptionActivity activity) {
        super("skill_research_notify");
    }
}
