/*
 * Reads a titled section from JSON and builds each of its tabs through Tab.fromJson, so one call
 * yields the section, its tabs and their items.
 */
package app.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabSection implements Serializable {
    private String title = "";
    /**
     * Null when the JSON has no tabs array; entries that are not objects are left out of the list.
     */
    private List<Tab> tabs;

    public static TabSection fromJson(final JSONObject json) {
        TabSection section = new TabSection();
        section.setTitle(json.optString("title"));
        final JSONArray tabsJson = json.optJSONArray("tabs");
        if (tabsJson != null) {
            List<Tab> tabs = new ArrayList<>();
            for (int j = 0; j < tabsJson.length(); j++) {
                final JSONObject tabJson = tabsJson.optJSONObject(j);
                if (tabJson != null) {
                    tabs.add(Tab.fromJson(tabJson));
                }
            }
            section.setTabs(tabs);
        }
        return section;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
