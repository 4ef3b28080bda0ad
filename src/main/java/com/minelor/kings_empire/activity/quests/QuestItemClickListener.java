/*
 * Opens QuestDetailActivity for the tapped quest and puts the Quest itself into the quest_detail
 * extra, which works because Quest is Serializable.
 */
package com.minelor.kings_empire.activity.quests;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A quest's details. */
class QuestItemClickListener implements AdapterView.OnItemClickListener {
    private final QuestsActivity activity;

    QuestItemClickListener(QuestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads from the list's adapter, so the list must hold Quest items for
        // this cast to succeed.
        activity.startActivity(new Intent(activity, QuestDetailActivity.class).putExtra("quest_detail", (Quest) parent.getItemAtPosition(position)));
    }
}
