/*
 * Builds a menu title and a list of menu items from JSON, deciding each item's visibility from its
 * account and version conditions. The account condition is checked against whether
 * AicsState.UserInfo.accountToken is empty. The version condition is checked against the fixed
 * version 2.3.2 through compareVersion. Hidden items are still kept in the list, with visible set
 * to false.
 */
package app.api;

import aics.AicsState;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 菜单配置 */
public class MenuConfig implements Serializable {
    /**
     * Stays null when the JSON has no items array, so callers see null rather than an empty list.
     */
    private List items;
    private String title = "";

    public static MenuConfig parse(JSONObject json) {
        MenuConfig ret = new MenuConfig();
        ret.setTitle(json.optString("title"));

        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            List menuItems = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemJson = items.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so list positions may not match
                // the array's indexes.
                if (itemJson != null) {
                    MenuItem item = new MenuItem();
                    item.setTitle(itemJson.optString("title"));
                    item.setUrl(itemJson.optString("url"));
                    item.setIcon(itemJson.optString("icon"));

                    // 判断是否满足展示条件
                    boolean showAccount = false;
                    // all is matched case-sensitively, while Character and Device ignore case, and
                    // any other value leaves the item hidden. Character needs a non-empty account
                    // token and Device needs an empty one.
                    String showAccountCondition = itemJson.optString("showAccountCondition", "all");
                    if (showAccountCondition.equals("all")) {
                        showAccount = true;
                    } else if (showAccountCondition.equalsIgnoreCase("Character") && !TextUtils.isEmpty(AicsState.UserInfo.accountToken)) {
                        showAccount = true;
                    } else if (showAccountCondition.equalsIgnoreCase("Device") && TextUtils.isEmpty(AicsState.UserInfo.accountToken)) {
                        showAccount = true;
                    }
                    String showVersionCondition = itemJson.optString("showVersionCondition", "");
                    // Components are compared numerically, so a condition of 2.10
                    // counts as above 2.3.2 and is hidden.
                    boolean showVersion = TextUtils.isEmpty(showVersionCondition) || compareVersion("2.3.2", showVersionCondition) >= 0;
                    item.setVisible(showAccount && showVersion);
                    menuItems.add(item);
                }
            }
            ret.setItems(menuItems);
        }
        return ret;
    }

    /**
     * Compares dot-separated versions part by part and returns a negative, zero or positive value.
     * A missing part counts as 0, so compareVersion("2.3.2", "2.3") compares 2 with 0 and is
     * positive. A part that is not an integer makes that pair compare as strings.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.valueOf(sa).compareTo(Integer.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public List getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 菜单项 */
    public static class MenuItem implements Serializable {
        private String title = "";
        private String url = "";
        private String icon = "";
        private boolean visible = true;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean getVisible() {
            return visible;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setVisible(boolean vis) {
            visible = vis;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
