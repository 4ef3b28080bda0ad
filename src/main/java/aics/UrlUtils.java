package aics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Reads the aics:// links of FAQ items and chat messages. */
public final class UrlUtils {
    /** The query parameters; empty for a null or malformed URL. */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        if (url != null) {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto: have no query access, and getQueryParameterNames throws
            // on them, so they give an empty map.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    // A repeated name keeps its first value.
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        }
        return params;
    }

    /** The URL without its query: scheme://host/path. */
    public static String getUrlPath(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
