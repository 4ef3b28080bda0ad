/*
 * JSONObject subclass with lenient parsing and null-aware setters, used by the configuration and
 * response classes. parse turns a string, or any object's text, into a builder. merge copies keys
 * into this object from a JSONObject, a Map, or anything parse accepts. put, putValue and set
 * store values. A null value removes the key, and arrays and collections become JSON arrays with
 * their null items dropped.
 */
package diagnose;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象类。
 *
 */
public class JsonObjectBuilder extends JSONObject {

    public JsonObjectBuilder() {
    }

    public JsonObjectBuilder(String jsonText) throws JSONException {
        super(jsonText);
    }

    /**
     * 解析 JSON 字符串并创建出来。
     *
     * @param object JSON 字符串或其他对象
     * @return {@link JsonObjectBuilder}，字符串为空时返回 null
     */
    public static JsonObjectBuilder parse(Object object) {
        // A null argument yields an empty builder, but a blank string yields null. Text not
        // wrapped in braces, or text that fails to parse, yields an empty builder.
        if (object == null) {
            return new JsonObjectBuilder();
        } else if (object instanceof String) {
            try {
                String text = (String) object;
                text = (text != null ? text.trim() : null);
                if (text == null || text.length() <= 0) {
                    return null;
                }
                // Only object text is accepted. For example, "[1,2]" gives an empty builder
                // instead of an exception.
                if (!text.startsWith("{") || !text.endsWith("}")) {
                    return parse(null);
                }
                return new JsonObjectBuilder(text);
            } catch (JSONException e) {
                return parse(null);
            }
        } else {
            // Non-string objects are parsed from their toString text. A JSONArray's text starts
            // with "[", so it ends up as an empty builder.
            return parse(object.toString());
        }
    }

    /**
     * 合并 JSON 对象内容。
     *
     * @param object JSON 对象
     * @return 当前对象
     */
    public final JsonObjectBuilder merge(Object object) {
        if (object == null) {
            return this;
        }

        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            Iterator iterator = json.keys();
            while (iterator != null && iterator.hasNext()) {
                Object key = iterator.next();
                if (key == null) {
                    continue;
                }
                // Values go through set, so the same rules apply as for direct puts: null removes
                // the key, and arrays or collections become JSON arrays.
                this.set(key.toString(), json.opt(key.toString()));
            }
        } else if (object instanceof Map) {
            Map map = (Map) object;
            Set keySet = map.keySet();
            if (keySet != null) {
                Iterator keyIt = keySet.iterator();
                while (keyIt != null && keyIt.hasNext()) {
                    Object key = keyIt.next();
                    if (key == null) {
                        continue;
                    }
                    // Keys that are not strings use their toString form. A null map value removes
                    // that key from this object.
                    this.set((key instanceof String ? (String) key : key.toString()), map.get(key));
                }
            }
        } else {
            // Anything else is parsed from text first. parse may return null for a blank string,
            // and the recursive merge treats that as nothing to add.
            merge(JsonObjectBuilder.parse(object));
        }
        return this;
    }

    /**
     * 设置健值。
     *
     * @param obj 目标对象
     * @param name 键名
     * @param value 值，为空时删除该键
     * @return 目标对象
     */
    public final JsonObjectBuilder put(JsonObjectBuilder obj, String name, Object value) {
        // The target is passed explicitly, so obj may differ from this object. putNulls is true
        // here, so a null value deletes the key.
        return putValue(obj, name, value, true);
    }

    public final JsonObjectBuilder putValue(JsonObjectBuilder obj, String name, Object value, boolean putNulls) {
        if (name == null || obj == null) {
            return obj;
        }

        // With putNulls false, a null value leaves any existing key untouched.
        if (value == null) {
            if (putNulls) {
                obj.remove(name);
            }
        } else if (value instanceof Object[]) {
            // Null elements are dropped. For example, {"a", null, "b"} is stored as ["a","b"], and
            // an array of only nulls is stored as an empty array rather than removed.
            Object[] array = (Object[]) value;
            JSONArray list = new JSONArray();
            for (Object item : array) {
                if (item == null) {
                    continue;
                }
                list.put(item);
            }
            return putValue(obj, name, list, putNulls);
        } else if (value instanceof Collection) {
            Collection collection = (Collection) value;
            JSONArray list = new JSONArray();
            Iterator iterator = collection.iterator();
            while (iterator != null && iterator.hasNext()) {
                Object item = iterator.next();
                if (item == null) {
                    continue;
                }
                list.put(item);
            }
            return putValue(obj, name, list, putNulls);
        } else {
            try {
                // If put throws a JSONException, for example for a non-finite number, the error is
                // printed and the key keeps its previous value.
                obj.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 设置健值。
     *
     * @param name 键名
     * @param value 值，为空时删除该键
     * @return 当前对象
     */
    public final JsonObjectBuilder set(String name, Object value) {
        return this.put(this, name, value);
    }

}
