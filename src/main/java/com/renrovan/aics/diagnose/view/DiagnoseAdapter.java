/*
 * Feeds a RecyclerView with diagnosis rows: setItems keeps a filtered copy of the list,
 * onCreateViewHolder inflates a row layout found by name, and onBindViewHolder hands each
 * Diagnosis to DiagnoseViewHolder.bind, which picks title, status text and color from the item's
 * status code. For a finished or failed item, its results are merged into one JSONObject whose
 * keys and values become child rows under the title. Tapping a title row flips the item's running
 * flag and redraws that position, which for a finished or failed item with results shows or hides
 * its children.
 */
package com.renrovan.aics.diagnose.view;

import diagnose.Diagnosis;
import diagnose.DiagnoseResult;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import aics.ResourceUtils;

import diagnose.JsonObjectBuilder;

import ui.ViewUtils;

public class DiagnoseAdapter extends RecyclerView.Adapter<DiagnoseAdapter.DiagnoseViewHolder> {
    /**
     * Holds only non-null Diagnosis entries that are not passed, as copied in by setItems; it is
     * null until then, which getItemCount treats as zero rows.
     */
    private List items;

    /**
     * Merges the JSON of each result into one builder, which is returned as the JSONObject itself;
     * a null list, or merges that leave no keys, give null, and bind reads that null as no child
     * rows.
     */
    private static JSONObject toJsonObject(final List<DiagnoseResult> results) {
        if (results == null) {
            return null;
        }

        final JsonObjectBuilder builder = new JsonObjectBuilder();
        DiagnoseResult value;
        JSONObject jo;

        for (final Iterator<DiagnoseResult> iterator = results.iterator(); iterator.hasNext(); ) {
            value = iterator.next();
            jo = value != null ? value.toJson() : null;

            builder.merge(jo);
        }

        return builder.length() > 0 ? builder : null;
    }

    protected DiagnoseAdapter() {
    }

    /**
     * Tapping a row flips the target's running flag and then has its row drawn again. A
     * null target clears any old listener, which matters because recycled child rows may have held
     * one.
     */
    private void bindClickListener(final View view, final Diagnosis target) {
        View.OnClickListener listener = null;
        if (target != null) {
            listener = (v) -> {
                target.setRunning(! target.isRunning());
                removeItem(target);
            };
        }
        view.setOnClickListener(listener);
    }

    /**
     * Writes values[0] as the 1-based position of the last finished item, or -1 if none is, and
     * values[1] as the sum of non-negative timeouts of unfinished items after it, since each
     * finished item resets the sum. For items [unfinished 5000, finished, unfinished 3000,
     * unfinished -1] this gives 2 and 3000. Returns false without writing when the array has fewer
     * than two slots.
     */
    public boolean fillStatistics(final long[] values) {
        if (values == null || values.length <= 1) {
            return false;
        }

        values[0] = -1;
        values[1] = 0;

        Diagnosis item;
        // A count of -1 for a null list skips the loop, so the result is -1 and 0 with true
        // returned.
        int count = items != null ? items.size() : -1;
        for (int i  = 0; i < count; ++i) {
            item = (Diagnosis) items.get(i);

            if (item == null) {
                continue;
            }

            if (item.isFinished()) {
                values[0] = i + 1;
                values[1] = 0;
            } else {
                values[1] += (item.getTimeoutMillis() >= 0 ? item.getTimeoutMillis() : 0);
            }
        }

        return true;
    }

    protected Diagnosis getItem(int index) {
        return items != null && index < items.size() ? (Diagnosis) items.get(index) : null;
    }

    /**
     * A null holder is ignored, while a null item is still bound and shows as an "Unknown" waiting
     * row.
     */
    public void bindItem(final DiagnoseViewHolder holder, int index) {
        final Diagnosis item = getItem(index);
        if (holder != null) {
            holder.bind(item);
        }
    }

    @Override
    public DiagnoseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The layout is found by resource name at runtime; attachToRoot is false because the
        // RecyclerView adds the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "tgs_aics_diagnose_item"), parent, false);
        return new DiagnoseViewHolder(view);
    }

    /**
     * Copies the list while dropping null and passed items, so later changes to the caller's list
     * do not reach the adapter; a null list clears the rows, and every row is redrawn.
     */
    public boolean setItems(final List<Diagnosis> list) {
        List<Diagnosis> data = null;
        if (list != null) {
            data = new ArrayList<Diagnosis>(list.size());
            for (Diagnosis d : list) {
                if (d == null || d.isPassed()) {
                    continue;
                }
                data.add(d);
            }
        }

        items = data;
        notifyDataSetChanged();

        return true;
    }

    /**
     * Only notifies a change at the found index, so the row is drawn again; the item is not taken
     * out of items and the count stays the same.
     */
    public boolean removeItem(final Object item) {
        final int index = item != null && items != null ? items.indexOf(item) : -1;
        if (index >= 0) {
            notifyItemChanged(index);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final DiagnoseViewHolder viewholder, int i) {
        bindItem(viewholder, i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow an item across setItems calls.
        return i;
    }

    protected class DiagnoseViewHolder extends RecyclerView.ViewHolder {
        private final View titleView;
        private final ViewGroup childrenView;
        private final View dividerView;

        public DiagnoseViewHolder(final View view) {
            super(view);

            titleView = view != null ? view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_item_title")) : null;
            dividerView = view != null ? view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_item_divider")) : null;
            childrenView = view != null ? (ViewGroup)view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_item_children")) : null;
        }

        /**
         * Fills either the item's title row or a child row: it sets the listener and texts, shows
         * the open indicator only when expand is true, turned 0 degrees while the target is
         * running and 180 otherwise; child rows pass a null target, so they get no listener.
         */
        private void bindRow(final View view, CharSequence text, CharSequence statusText, boolean expand, final Diagnosis target) {
            bindClickListener(view, target);

            ViewUtils.setText(view != null ? view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_titleName")) : null, text);
            ViewUtils.setText(view != null ? view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_titleStatus")) : null, statusText);

            View open = view != null ? view.findViewById(ResourceUtils.getIdResId(view.getContext(), "tgs_aics_diagnose_titleOpen")) : null;
            ViewUtils.setVisibility(open, expand ? View.VISIBLE : View.GONE);
            if (open != null) {
                open.setRotation(target != null && target.isRunning() ? 0.0f : 180.0f);
            }
        }

        /**
         * A CharSequence is used as is and a nonzero Integer is looked up through
         * ViewUtils.getText; zero, a lookup giving null, or any other type falls back to toString,
         * so 0 shows as "0".
         */
        private CharSequence toDisplayText (Object result) {
            if (result == null) {
                return null;
            }

            if (result instanceof CharSequence) {
                return (CharSequence) result;
            }

            if (result instanceof Integer) {
                Integer v = (Integer) result;
                if (v != 0) {
                    CharSequence s = ViewUtils.getText(itemView.getContext(), v);
                    if (s != null) {
                        return s;
                    }
                }
            }

            return result.toString();
        }

        public void bind (final Diagnosis item) {
            CharSequence title = toDisplayText(item != null ? item.getData() : null);
            title = title != null && title.length() > 0 ? title : "Unknown";

            CharSequence statusText;
            // 10001: checking, 10002: check finished, 10003: check failed, anything else: waiting
            int status = item != null ? item.getStatus() : 10000;
            if (status == 10001) {
                ViewUtils.setVisibility(dividerView, View.GONE);
                bindRow(titleView, /* text = */ title, /* statusText = */toDisplayText(ResourceUtils.getStringRes(itemView.getContext(), "tgs_aics_diagnose_checking")), /* expand = */ false, item);
            } else if (status != 10002 && status != 10003) {
                ViewUtils.setVisibility(dividerView, View.GONE);
                bindRow(titleView, /* text = */ title, /* statusText = */toDisplayText(ResourceUtils.getStringRes(itemView.getContext(), "tgs_aics_diagnose_waitingCheck")), /* expand = */ false, item);
            } else {
                // Here the running flag, flipped by tapping the title, decides whether children
                // are shown; childrenCount is -1 without results, which keeps open false.
                JSONObject children = item != null ? toJsonObject(item.getResults()) : null;
                int childrenCount = children != null ? children.length() : -1;
                boolean open = childrenCount > 0 && item != null && item.isRunning();

                if (status == 10003) {
                    ViewUtils.setVisibility(dividerView, View.GONE);

                    statusText = ResourceUtils.getStringRes(itemView.getContext(), "tgs_aics_diagnose_check_failed");
                    statusText = statusText != null ? statusText : "";
                    // Wrapping lets one color span cover the whole status; a missing string
                    // becomes empty text with a span of length 0.
                    statusText = new SpannableString(statusText);
                    ((SpannableString) statusText).setSpan(new ForegroundColorSpan(Color.RED), /* start = */ 0, /* end = */ statusText.length(), /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    // A failed row hides its indicator and divider, yet its children still follow
                    // open below.
                    bindRow(titleView, title, /* statusText = */ statusText, /* expand = */ false, item);
                } else {
                    ViewUtils.setVisibility(dividerView, open ? View.VISIBLE : View.GONE);

                    statusText = ResourceUtils.getStringRes(itemView.getContext(), "tgs_aics_diagnose_check_finish");
                    statusText = statusText != null ? statusText : "";
                    statusText = new SpannableString(statusText);
                    ((SpannableString) statusText).setSpan(new ForegroundColorSpan(Color.parseColor("#45aa34")), /* start = */ 0, /* end = */ statusText.length(), /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    bindRow(titleView, title, /* statusText = */ statusText, /* expand = */ childrenCount > 0, item);
                }

                ViewUtils.setVisibility(childrenView, open ? View.VISIBLE : View.GONE);

                ViewGroup parent = childrenView;
                Iterator<String> iterator = children != null ? children.keys() : null;
                // Child rows are reused: extra rows past childrenCount are removed, existing ones
                // rebound and missing ones inflated. With 5 old rows and 3 keys, 2 are removed and
                // rows 0 to 2 rebound; with 1 old row, rows 1 and 2 are inflated. When open is
                // false the old rows stay but their container is hidden.
                if (open && childrenCount > 0 && parent != null && iterator != null) {
                    final int originalCount = parent.getChildCount();
                    if (originalCount > childrenCount) {
                        parent.removeViews(childrenCount, originalCount - childrenCount);
                    }

                    for (int i = 0; iterator != null && iterator.hasNext(); ++i) {
                        String key = iterator.next();

                        if (i >= originalCount) {
                            // attachToRoot appends the new row as the last child, so getChildAt(i)
                            // below finds it.
                            LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "tgs_aics_diagnose_title"), /* root = */ parent, /* attachToRoot = */ true);
                        }

                        // The JSON key is the row name and its optString value the status; the
                        // null target clears any listener left from the row's earlier use.
                        bindRow(parent.getChildAt(i), key, /* statusText = */ children.optString(key), /* expand = */ false, null);
                    }
                }
            }
        }
    }
}
