package app.api;

/** 带状态码的结果 */
public class StatusResponse extends ApiResponse {
    /**
     * Defaults to 0 until set.
     */
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
