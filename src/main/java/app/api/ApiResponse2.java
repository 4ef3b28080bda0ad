/*
 * Plain data holder with public fields for a result and for one form field's title, text and
 * required flag.
 */
package app.api;

import android.text.TextUtils;

/** The redemption answer (success, code, errorMsg, errorCode, message); ComponentTheme extends it. */
public class ApiResponse2 {

    public boolean success;
    public String code;
    public String errorMsg;
    public String errorCode;
    public String message;

    public String title;
    public String subtitle;
    public String detail;
    public String text;
    public boolean required;

    /**
     * True only when required is set and text is null or empty, so a field that is not required
     * never reports as empty.
     */
    public boolean isRequiredAndEmpty() {
        return required && TextUtils.isEmpty(text);
    }

    public boolean isSuccess() {
        return success;
    }


}
