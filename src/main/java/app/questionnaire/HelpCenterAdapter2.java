/*
 * Shows FAQ menu items as rows with an optional icon and a title. The list starts empty, and
 * setItems swaps it and refreshes the view. getView reuses rows through a HelpViewHolder, loads
 * non-empty icon URLs with the single ImageLoader the adapter owns, and hides the icon when the
 * URL is empty.
 */
package app.questionnaire;

import app.api.FaqListResult;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import aics.ImageLoader;
import aics.ResourceUtils;

public class HelpCenterAdapter2 extends BaseAdapter {
    private List<FaqListResult.MenuItem> items;
    private final Context context;
    private final ImageLoader imageLoader;

    public HelpCenterAdapter2(Context context) {
        this.context = context;
        // The field has no initializer, so this branch always runs and getCount returns 0 until
        // setItems is called.
        if (items == null) {
            items = new ArrayList<>();
        }
        imageLoader = new ImageLoader();
    }

    @Override
    public FaqListResult.MenuItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<FaqListResult.MenuItem> items) {
        // A null argument keeps the current list but still triggers a refresh; a non-null list is
        // used by reference, not copied.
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
        View view = convertView;
        HelpViewHolder holder;
        if (view == null) {
            // Inflated without a parent; the holder finds the icon and title views once, and later
            // binds reuse them through the tag.
            view = View.inflate(context, ResourceUtils.getLayoutId(context,"tgs_aics_help_center_list_item"), null);
            holder = new HelpViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HelpViewHolder)view.getTag();
        }

        // Relies on position being below getCount, since List.get throws for an index past the
        // end.
        FaqListResult.MenuItem item = getItem(position);
        String iconUrl = item.getIcon();
        if (!iconUrl.isEmpty()) {
            // a recycled row may have had its icon hidden
            holder.icon.setVisibility(View.VISIBLE);
            // The URL is stored on the icon's tag before display is called, so the view carries
            // the address it was last asked to show.
            holder.icon.setTag(iconUrl);
            imageLoader.display(holder.icon, iconUrl);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        // The 16sp title size is applied on every bind, so reused rows all end up the same size.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        return view;
    }

    private static class HelpViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final View rootView;

        public HelpViewHolder(View view) {
            Context context = view.getContext();
            icon = (ImageView) view.findViewById(ResourceUtils.getIdResId(context,"tgs_aics_help_center_fragment_icon"));
            title = (TextView) view.findViewById(ResourceUtils.getIdResId(context,"tgs_aics_help_center_fragment_content"));
            rootView = view;
            // The holder tags the view with itself, so a row carries its holder as soon as the
            // holder is built.
            view.setTag(this);
        }
    }

}
