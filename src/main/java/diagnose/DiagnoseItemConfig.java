/*
 * One entry of the diagnosis configuration, read through typed getters for its "key", "title" and
 * "data" fields.
 */
package diagnose;

/**
 * 单项配置类。
 *
 */
public final class DiagnoseItemConfig extends JsonObjectBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object another) {
        // 如果引用相等则直接返回真。
        if (super.equals(another)) {
            return true;
        }

        // 类型和字符串比较。
        if (another == null || !(another instanceof DiagnoseItemConfig)) {
            return false;
        }

        // Two configs are equal only when their JSON text matches exactly.
        String str1 = another.toString();
        String str2 = super.toString();
        return (str1 != null && str2 != null && str1.equals(str2));
    }

    public String getKey() {
        return super.optString("key");
    }

    public String getTitle() {
        return super.optString("title");
    }

    public Object getData() {
        return super.opt("data");
    }

    /**
     * Non-string data, such as a nested object or a number, is returned as its text form. For
     * example, data 42 gives "42", and a missing "data" gives null.
     */
    public String getDataString() {
        Object data = getData();
        if (data == null) {
            return null;
        }

        if (!(data instanceof String)) {
            return data.toString();
        }

        return (String) data;
    }
}
