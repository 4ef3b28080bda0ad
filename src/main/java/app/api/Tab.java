/*
 * Reads a titled tab and its items from JSON, each item carrying a title, URL and icon string.
 * Both classes are Serializable, so a tab can be serialized together with its item list.
 */
package app.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab implements Serializable {
    private String title = "";
    /**
     * Stays null when the JSON has no items array, and becomes an empty list when the array is
     * empty.
     */
    private List<TabItem> items;

    public static Tab fromJson(final JSONObject json) {
        Tab tab = new Tab();
        // optString yields an empty string for a missing title, matching the field's initial
        // value.
        tab.setTitle(json.optString("title"));
        final JSONArray itemsJson = json.optJSONArray("items");
        if (itemsJson != null) {
            List<TabItem> items = new ArrayList<>();
            for (int j = 0; j < itemsJson.length(); j++) {
                // Entries that are not objects are skipped; missing strings become empty strings
                // through optString.
                final JSONObject itemJson = itemsJson.optJSONObject(j);
                if (itemJson != null) {
                    TabItem item = new TabItem();
                    item.setTitle(itemJson.optString("title"));
                    item.setUrl(itemJson.optString("url"));
                    item.setIcon(itemJson.optString("icon"));
                    items.add(item);
                }
            }
            tab.setItems(items);
        }
        return tab;
    }

    public List<TabItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<TabItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class TabItem implements Serializable {
        private String title = "";
        private String url = "";
        private String icon = "";

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
