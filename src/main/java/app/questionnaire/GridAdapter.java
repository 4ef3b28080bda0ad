/*
 * Shows menu items in a grid, with a circle-cropped Glide icon and a title in each cell, and sizes
 * the grid view to fit its rows. setItems stores the items, copies their titles into labels and
 * clears the cached row heights. The first getView after that measures each row's height and
 * stores it in rowHeights. Later binds give each label its row's height once the grid has a
 * height. A one-shot pre-draw listener sets the grid's layout height to the sum of the row
 * heights.
 */
package app.questionnaire;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.MenuConfig;

import aics.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.renrovan.aics.widget.TypeGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for grid menus.
 * Loads icons via Glide and measures row heights to size the grid.
 */
public class GridAdapter extends BaseAdapter {

    private final Context context;
    private final TypeGridView gridView;
    private List items;
    /**
     * Measured label height in pixels for each grid row, indexed by row; when empty, the next
     * getView measures the rows again.
     */
    private final List rowHeights = new ArrayList(0);
    /**
     * Titles copied from the items in the same order, so labels.get(i) is the title of item i; row
     * measurement reads them by item index.
     */
    private List labels;
    private int heightCap = 0;

    public GridAdapter(Context context, TypeGridView gridView) {
        this.context = context;
        this.gridView = gridView;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (this.labels == null) {
            this.labels = new ArrayList();
        }
        this.heightCap = 500;
    }

    /**
     * A null argument keeps the old items and only redraws. Labels and row heights are rebuilt
     * for the new items.
     */
    public void setItems(List items) {
        if (items != null) {
            this.items = items;
            this.labels.clear();
            this.rowHeights.clear();
            // Every element must be a MenuConfig.MenuItem, or the cast throws part way through
            // filling labels.
            for (MenuConfig.MenuItem item : (List<MenuConfig.MenuItem>) items) {
                this.labels.add(item.getTitle());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public MenuConfig.MenuItem getItem(int position) {
        return (MenuConfig.MenuItem) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context,
                    ResourceUtils.getLayoutId(this.context, "tgs_aics_grid_item"), null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        MenuConfig.MenuItem item = getItem(position);
        String iconUrl = item.getIcon();
        // A null or empty URL clears any earlier icon from a recycled view.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            ((RequestBuilder) Glide.with(this.context)
                    .load(iconUrl)
                    .transform(new CircleCrop()))
                    .into(holder.iconView);
        } else {
            // clear cancels any Glide request still pending for this view, so a load started for
            // the view's previous item cannot set its icon later.
            Glide.with(this.context).clear(holder.iconView);
            holder.iconView.setImageDrawable(null);
        }
        holder.labelView.setText(item.getTitle());

        // A pre-draw listener is added on every bind and removes itself after its first pass. It
        // sizes the grid to the sum of row heights once every row is measured.
        holder.labelView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            // Removing the listener before anything else limits it to a single call, even though a
            // new one is added on every bind.
            holder.labelView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Row count rounds up: 7 items in 3 columns gives ceil(7 / 3.0) = 3 rows.
            int rowCount = (int) Math.ceil((getCount() * 1.0f) / gridView.getNumColumns());
            int totalHeight = 0;
            for (Integer h : (List<Integer>) rowHeights) {
                totalHeight += h;
            }
            // The grid is resized only when every row has a height and the sum differs; for
            // example, heights 48, 48 and 72 set it to 168 px once, and later passes skip
            // setLayoutParams.
            if (rowHeights.size() >= rowCount && gridView.getHeight() != totalHeight) {
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = totalHeight;
                gridView.setLayoutParams(params);
            }
            return true;
          }
        });

        if (this.rowHeights.size() == 0) {
            TextView labelView = holder.labelView;
            // setWidth fixes the label at 80 dp (160 px at density 2.0), so the measured height
            // shows how a title wraps at that width.
            labelView.setWidth((int) (this.context.getResources().getDisplayMetrics().density * 80.0f));
            int rowCount = (int) Math.ceil((getCount() * 1.0f) / this.gridView.getNumColumns());
            for (int row = 0; row < rowCount; row++) {
                String longestLabel = "";
                for (int col = 0; col < this.gridView.getNumColumns(); col++) {
                    // With 3 columns, row 1, column 2 is item 5; indices past the last item are
                    // skipped in a final row that is only partly filled.
                    int itemIndex = this.gridView.getNumColumns() * row + col;
                    if (itemIndex < getCount()) {
                        String label = (String) this.labels.get(itemIndex);
                        // The title with the most characters stands for the row; on a tie the
                        // earlier title is kept.
                        if (label.length() > longestLabel.length()) {
                            longestLabel = label;
                        }
                    }
                }
                // Mode 0 is MeasureSpec.UNSPECIFIED, so the height can grow to as many lines as
                // the text needs, while setWidth still holds the width.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                labelView.setText(longestLabel);
                labelView.measure(widthSpec, heightSpec);
                int height = labelView.getMeasuredHeight();
                if (height <= 0) {
                    height = 0;
                }
                if (this.rowHeights.size() <= row) {
                    this.rowHeights.add(height);
                } else {
                    this.rowHeights.set(row, height);
                }
            }
            // Restores this cell's own title after the label was used to measure other rows.
            labelView.setText(item.getTitle());
        }

        if (this.gridView.getHeight() != 0 && this.rowHeights.size() > 0) {
            try {
                // Position divided by the column count gives the row, so position 4 in 3 columns
                // is row 1; any exception here leaves the label's height unchanged.
                int rowIndex = position / this.gridView.getNumColumns();
                int rowHeight = (Integer) this.rowHeights.get(rowIndex);
                holder.labelView.setHeight(rowHeight);
            } catch (Exception e) {
                // ignore
            }
        }

        return convertView;
    }

    /**
     * Holds the icon and label views found by resource name, and tags itself on the item view so
     * getView can get it back from a recycled view.
     */
    private static class GridViewHolder {
        public final ImageView iconView;
        public final TextView labelView;
        public final View itemView;

        public GridViewHolder(View itemView) {
            Context context = itemView.getContext();
            this.iconView = itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_icon"));
            this.labelView = itemView.findViewById(ResourceUtils.getIdResId(context, "tgs_aics_label"));
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }
}
