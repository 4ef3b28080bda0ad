package com.minelor.kings_empire.activity.chat;

import android.content.Context;

import emoji.EmojiAdapter;

import java.util.ArrayList;

/** A page of the emoji board (21 a page): the game's emoji adapter under the name the screens use. */
public class EmojiGridAdapter extends EmojiAdapter {
    /**
     * Both forms pass straight to EmojiAdapter, one taking a list and one an array.
     */
    public EmojiGridAdapter(Context context, ArrayList emojis, int page) {
        super(context, emojis, page);
    }

    public EmojiGridAdapter(Context context, String[] emojis, int page) {
        super(context, emojis, page);
    }
}
