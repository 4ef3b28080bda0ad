/*
 * Keeps a list of recently picked emoji strings in memory, read once from a private preferences
 * file when first needed and written back whole after each add. contains and add call init first,
 * so the stored list is loaded only on first use; load reads storage fresh and leaves the cached
 * list alone.
 */
package emoji;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import core.AppContext;

/** The emoji the player picked last (the board's first tab), newest first, kept in the preferences. */
public final class EmojiHistory {
    /**
     * Cap on the list; add trims entries past 21 off the old end.
     */
    private static final int MAX = 21;
    /**
     * Null until init; shared by every static method.
     */
    private static ArrayList<String> recent;

    public static void init() {
        if (recent == null)
            recent = load();
    }

    public static ArrayList<String> load() {
        ArrayList<String> list = new ArrayList<String>();
        String saved = prefs().getString("emoji_history", "");
        // An empty saved value splits into one empty string, which the check below skips, giving
        // an empty list.
        for (String code : saved.split("\n"))
            if (!code.isEmpty())
                list.add(code);
        return list;
    }

    public static boolean contains(String emoji) {
        init();
        return recent.contains(emoji);
    }

    public static void add(String emoji) {
        init();
        // Newest goes first; an emoji already in the list is not removed, so it can appear twice.
        recent.add(0, emoji);
        while (recent.size() > MAX)
            recent.remove(recent.size() - 1);
        save();
    }

    public static void save() {
        if (recent == null)
            return;
        // Saved as one newline-joined string, so load splits it back the same way.
        prefs().edit().putString("emoji_history", String.join("\n", recent)).commit();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("emoji_history", Context.MODE_PRIVATE);
    }
}
