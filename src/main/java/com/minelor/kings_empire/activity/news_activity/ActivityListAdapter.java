/*
 * Lists activity entries through EntryListAdapter, passing the type string activity so a tap opens
 * the detail as an activity.
 */
package com.minelor.kings_empire.activity.news_activity;

import com.minelor.kings_empire.data.news.ActivityEntry;

import java.util.List;

/** The activities. */
class ActivityListAdapter extends EntryListAdapter {
    ActivityListAdapter(MainNewsActivity activity, List entries) {
        super(activity, entries, "activity");
    }

    @Override
    String title(Object entry) {
        // Entries must be ActivityEntry objects, or this cast throws ClassCastException.
        return ((ActivityEntry) entry).title;
    }
}
