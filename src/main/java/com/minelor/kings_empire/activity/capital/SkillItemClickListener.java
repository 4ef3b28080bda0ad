/*
 * Holds the skill groups and the index of the group whose grid it serves. On a tap it passes them,
 * with the tapped position, to CraftesmanActivity.showSkillDialog, so one listener class can serve
 * each group's grid.
 */
package com.minelor.kings_empire.activity.capital;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** A tap on a skill of a group opens its details. */
class SkillItemClickListener implements AdapterView.OnItemClickListener {
    private final CraftesmanActivity activity;
    private final ArrayList groups;
    private final int group;

    SkillItemClickListener(CraftesmanActivity activity, ArrayList groups, int group) {
        this.activity = activity;
        this.groups = groups;
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CraftesmanActivity.showSkillDialog(activity, groups, group, position);
    }
}
