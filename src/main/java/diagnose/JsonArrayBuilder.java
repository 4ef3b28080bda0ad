package diagnose;

import org.json.JSONArray;

/**
 * JSON 数组类。
 *
 */
public class JsonArrayBuilder extends JSONArray {

    /**
     * 追加非空元素值。
     *
     * @param value 元素值，为空时忽略
     * @return 当前对象
     */
    public final JsonArrayBuilder appendNonNull(Object value) {
        // A null value is skipped instead of being stored as a JSON null entry.
        if (value != null) {
            super.put(value);
        }
        return this;
    }

}
