/*
 * Holds a FAQ menu title and a list of MenuItem entries. parseItems turns a JSON array into
 * MenuItem objects, which are then stored through setItems. Both the items and the title stay null
 * until set.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqListResult extends ApiResponse {
    private List<MenuItem> items;
    private String title;

    public List<MenuItem> getItems() {
        return items;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * A null argument is ignored, so once a list is set it can only be replaced, never cleared.
     * The raw List is stored without any element check.
     */
    public void setItems(List items) {
        if(items != null) {
            this.items = items;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class MenuItem {
        private String icon;
        private String title;
        private String url;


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

    /**
     * The array must be non-null, since length() is called on it directly. Non-object elements are
     * skipped, and missing keys become "".
     */
    public static List parseItems(JSONArray array) {
        List result = new ArrayList();
        for(int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if(item != null) {
                MenuItem menuItem = new MenuItem();
                menuItem.setTitle(item.optString("title"));
                menuItem.setUrl(item.optString("url"));
                menuItem.setIcon(item.optString("icon"));
                result.add(menuItem);
            }
        }
        return result;
    }
}
