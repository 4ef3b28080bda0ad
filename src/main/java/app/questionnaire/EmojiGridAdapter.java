/*
 * Feeds a grid of emoji images that Glide loads from the app's assets, one cell per name in the
 * list followed by padding cells. getView reuses cells through an EmojiViewHolder stored as the
 * view's tag, so the image view is looked up only when a cell is first inflated.
 */
package app.questionnaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aics.AicsState;
import aics.ResourceUtils;

public class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; getCount reads its size on each call, so changes to the
     * caller's list change the cell count.
     */
    private ArrayList<String> emojiFiles;

    public EmojiGridAdapter(Context context, ArrayList<String> emojiFiles) {
        this.context = context;
        this.emojiFiles = emojiFiles;
    }

    @Override
    public int getCount() {
        // The grid has more cells than files: 12 extra in the landscape layout, 7 otherwise. For
        // example, 20 files give 27 cells, and cells past the list show no emoji.
        if (AicsState.landscape) {
            return emojiFiles.size()+12;
        } else {
            return emojiFiles.size()+7;
        }
    }

    @Override
    public Object getItem(int position) {
        // No data object is exposed per cell, so callers get null for every position, padding
        // cells included.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        View rowView = convertView;
        // A null convertView means no cell is free for reuse, so one is inflated and its holder
        // attached; otherwise the holder comes back from the tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(ResourceUtils.getLayoutId(context,"tgs_aics_emotion_grid_item"), parent, false);
            holder = new EmojiViewHolder();
            holder.emojiImage = (ImageView) rowView.findViewById(ResourceUtils.getIdResId(context,"tgs_aics_emotion_grid_item_emoji"));
            rowView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) rowView.getTag();
        }

        if (position < emojiFiles.size()) {
            String emojiFile = "file:///android_asset/tgsemoji/" + emojiFiles.get(position) + ".png";
            Glide.with(context).load(emojiFile).into(holder.emojiImage);
        } else {
            // Padding cells still go through Glide, with an empty path, into the reused image view
            // rather than skipping the load.
            Glide.with(context).load("").into(holder.emojiImage);
        }

        return rowView;
    }

    static class EmojiViewHolder {
        public ImageView emojiImage;
    }
}
