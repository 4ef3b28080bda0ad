/*
 * Shows a list of TabItem rows, each with a title and, when the item has a non-empty icon URL, a
 * circle-cropped icon loaded by Glide. A row layout and holder are created only when the list
 * supplies no view to reuse. Reused rows take their holder from the view's tag and have their icon
 * and title rebound.
 */
package app.questionnaire;

import app.api.Tab.TabItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aics.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
    private final Context context;
    private List items;

    /**
     * Starts with an empty list so that getCount is valid before any data arrives.
     */
    public ListAdapter(Context context) {
        this.context = context;
        if (items == null) {
            items = new ArrayList();
        }
    }

    @Override
    public TabItem getItem(int position) {
        return (TabItem) items.get(position);
    }

    /**
     * A null list is ignored, but observers are still told that the data changed.
     */
    public void setItems(List items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            int resId = ResourceUtils.getLayoutId(context, "tgs_aics_list_item");
            convertView = View.inflate(context, resId, null);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        TabItem item = getItem(position);
        String iconUrl = item.getIcon();
        // The URL must not be null because isEmpty is called on it directly. Rows without an icon
        // hide the image view with GONE.
        if (!iconUrl.isEmpty()) {
            holder.iconView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(iconUrl)
                    .transform(new CircleCrop())
                    .into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle());
        return convertView;
    }

    /**
     * Looks up the icon and title views by resource name once per row and keeps them in the tag.
     */
    private static class ListViewHolder {
        public final View rootView;
        public final ImageView iconView;
        public final TextView titleView;

        public ListViewHolder(View view) {
            Context context = view.getContext();
            this.iconView = (ImageView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_list_item_icon"));
            this.titleView = (TextView) view.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_list_item_content"));
            this.rootView = view;
            view.setTag(this);
        }
    }
}
