/*
 * Base adapter for the news screen's lists. Each subclass supplies a title for its entries and a
 * type string, and getView builds one plain white TextView row per entry. Tapping a row calls the
 * activity's openDetail with that type and the entry, so the detail knows which kind of entry it
 * shows.
 */
package com.minelor.kings_empire.activity.news_activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.List;

/** A list of activities or news, one titled row each; a tap opens its detail. */
abstract class EntryListAdapter extends ListBaseAdapter<Object> {
    final MainNewsActivity activity;
    /**
     * Passed unchanged to openDetail on every tap; the subclasses set it to activity or news.
     */
    private final String type;

    EntryListAdapter(MainNewsActivity activity, List entries, String type) {
        super(entries);
        this.activity = activity;
        this.type = type;
    }

    abstract String title(Object entry);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous click listener below can capture this row's entry.
        final Object entry = getItem(position);
        // A new TextView is made on every call; convertView is not reused.
        TextView row = new TextView(activity);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(8, 12, 8, 12);
        row.setText(title(entry));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDetail(type, entry);
            }
        });
        return row;
    }
}
