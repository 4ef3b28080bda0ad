package app.api;

import java.io.Serializable;

/**
 * Success flag, message and error code shared by responses that extend this. They stay false, null
 * and 0 until set.
 */
public class ApiResponse implements Serializable {

    private int errorCode;
    private String message;
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
