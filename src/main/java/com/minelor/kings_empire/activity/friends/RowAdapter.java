/*
 * Base for the lists of the friends screens. Each row is built fresh as a horizontal line: a white
 * text cell takes the spare width, and any buttons the subclass adds through button() follow it.
 * Subclasses supply the text, and may supply buttons.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/** A list of the friends screens: one text row each, with the buttons a row kind has. */
abstract class RowAdapter extends ListBaseAdapter<Object> {
    final Context context;

    RowAdapter(Context context, List rows) {
        super(rows);
        this.context = context;
    }

    /**
     * The text for one row; each subclass casts the row to its own type.
     */
    abstract String text(Object row);

    /** Adds the row's buttons. */
    void buttons(LinearLayout line, Object row) {
    }

    /**
     * Adds a button labelled from a string resource to the end of the line and returns it.
     */
    Button button(LinearLayout line, int label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        line.addView(button);
        return button;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        // convertView is not reused, so every call creates new views and new listeners.
        LinearLayout line = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(8, 12, 8, 12);
        text.setText(text(row));
        // Width 0 with weight 1 lets the text fill whatever space the buttons leave.
        line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Runs after the text is added, so the buttons sit to its right.
        buttons(line, row);
        return line;
    }
}
