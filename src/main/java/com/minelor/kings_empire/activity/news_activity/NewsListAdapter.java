/*
 * Lists news entries through EntryListAdapter with the type string news, using each NewsEntry's
 * title as the row text.
 */
package com.minelor.kings_empire.activity.news_activity;

import com.minelor.kings_empire.data.news.NewsEntry;

import java.util.List;

/** The news. */
class NewsListAdapter extends EntryListAdapter {
    NewsListAdapter(MainNewsActivity activity, List entries) {
        super(activity, entries, "news");
    }

    @Override
    String title(Object entry) {
        // An entry that is not a NewsEntry fails this cast.
        return ((NewsEntry) entry).title;
    }
}
