package app.api;

import aics.ExceptionLogger;

import org.json.JSONObject;

/** API的返回结果 */
public class ApiResult {
    private boolean success;
    private int errorCode;
    private String errorMsg;

    /**
     * Never returns null and never throws; on any failure success is false, errorCode 0 and
     * errorMsg null.
     */
    public static ApiResult parse(String json) {
        ApiResult result = new ApiResult();
        try {
            // The body is parsed as-is, so escapes inside string values are decoded by the JSON
            // parser; a malformed body leaves the result at its defaults.
            JSONObject jsonObject = new JSONObject(json);
            result.success = jsonObject.optBoolean("success");
            result.errorCode = jsonObject.optInt("error_code");
            result.errorMsg = jsonObject.optString("error_msg");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
