package app.api;

import android.text.TextUtils;

public class ApiResponse2 {

    public String title;
    public String subtitle;
    public String detail;
    public String text;
    public boolean required;

    public boolean isRequiredAndEmpty() {
        // Whitespace-only text counts as filled; only null or "" fails.
        return required && TextUtils.isEmpty(text);
    }


}
