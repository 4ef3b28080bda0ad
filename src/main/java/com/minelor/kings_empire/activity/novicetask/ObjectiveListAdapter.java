/*
 * Adapter that shows either a task's objectives or its bonus strings as rows of white text. Both
 * constructors fill the inherited items list with ready-made strings, so getView only has to
 * display them.
 */
package com.minelor.kings_empire.activity.novicetask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A task's goals (done ones marked), or its bonus lines. */
public class ObjectiveListAdapter extends ListBaseAdapter<String> {
    private final Context context;

    public ObjectiveListAdapter(Context context, List objectives, byte style) {
        this.context = context;
        // Each element must be a TaskObjective, or the cast throws.
        for (Object o : objectives) {
            TaskObjective objective = (TaskObjective) o;
            // A completed objective gets a check mark prefix and any other gets a bullet; for
            // example an unmet objective with text Build a farm shows as a bullet, a space and
            // Build a farm.
            items.add((objective.completed ? "✓ " : "• ") + objective.text);
        }
    }

    public ObjectiveListAdapter(Context context, ArrayList<String> bonuses) {
        this.context = context;
        // Bonus strings are shown exactly as given, with no prefix.
        items.addAll(bonuses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = new TextView(context);
        row.setTextColor(0xFFFFFFFF);
        row.setText(getItem(position));
        return row;
    }
}
