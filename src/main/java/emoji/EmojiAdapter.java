/*
 * Supplies one page of emoji strings to an Android adapter view. Each constructor copies the slice
 * of the input from page*itemsPerPage up to one page further, clipped to the input's length, into
 * a string list and a matching list of single-entry maps. getCount, getItem and getView read only
 * the string list, and getView fills an EmojiItemView for each position.
 */
package emoji;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import core.AppContext;
import emojiutil.EmojiPageConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter
{
    private Context context;

    private List emojiMaps;
    private ArrayList emojis = null;

    public EmojiAdapter(Context context, ArrayList emojis, int page)
    {
        this.context = context;

        emojiMaps = new ArrayList();
        this.emojis = new ArrayList();

        int pageSize = EmojiPageConfig.itemsPerPage;
        // With itemsPerPage 20 and page 2, the slice runs from index 40 up to but not including
        // 60; a page past the end yields no items and getCount returns 0.
        int pageStart = page * pageSize;

        int pageEnd = pageStart + pageSize;

        int pos = pageStart;
        // Both bounds clip the last page: with 45 emojis and 20 per page, page 2 takes indices 40
        // to 44, five items.
        while (pos < emojis.size() && pos < pageEnd) {
            // emoji index map
            Map emoji = new HashMap();
            emoji.put("emoji", emojis.get(pos));
            this.emojiMaps.add(emoji);

            // add emoji
            this.emojis.add((String)emojis.get(pos));

            pos ++;
        }
    }
    public EmojiAdapter(Context context, String[] emojis, int page)
    {
        this.context = context;

        emojiMaps = new ArrayList();
        this.emojis = new ArrayList();

        int pageSize = EmojiPageConfig.itemsPerPage;
        int pageStart = page * pageSize;

        int pageEnd = pageStart + pageSize;

        int pos = pageStart;
        while (pos < emojis.length && pos < pageEnd) {
            // emoji index map
            Map emoji = new HashMap();
            emoji.put("emoji", emojis[pos]);
            this.emojiMaps.add(emoji);

            // add emoji
            this.emojis.add(emojis[pos]);

            pos ++;
        }
    }

    /**
     * Converts density-independent pixels to physical pixels using the application-wide display
     * density, rounding to nearest: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dpToPx(float dp)
    {
        DisplayMetrics displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        return (int)(dp * displayMetrics.density + 0.5f);
    }

    @Override
    public int getCount()
    {
        return emojis.size();
    }

    @Override
    public Object getItem(int position)
    {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions within this page, not indices into the full emoji list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EmojiItemView itemView;
        // A recycled view is cast to EmojiItemView and refilled rather than inflated again.
        if (convertView == null) {
            itemView = new EmojiItemView(context);
        } else {
            itemView = (EmojiItemView)convertView;
        }
        itemView.setEmoji((String)emojis.get(position));

        return itemView;
    }

}//end EmojiAdapter
