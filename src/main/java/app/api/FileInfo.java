/*
 * Parses a server response into file and thumbnail URLs, each with a second variant read from keys
 * ending in _cn. It also records success and an error summary on the inherited response fields.
 */
package app.api;

import aics.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** 文件的链接信息 */
public class FileInfo extends ApiResponse {
    private String thumbnailUrl;
    private String fileUrl;
    private String thumbnailUrlCn;
    private String fileUrlCn;

    public static FileInfo parse(String jsonString) {
        FileInfo result = new FileInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // Success is judged on the raw text. Any occurrence of error_code, even inside a
            // string value, marks the result as failed.
            result.setSuccess(!jsonString.contains("error_code"));
            // The message is built even on success. With no error keys it reads errCode: 0,
            // errMsg: followed by nothing.
            result.setMessage("errCode: " + json.optInt("error_code") + ", errMsg: " + json.optString("error_msg"));
            result.thumbnailUrl = json.optString("file_thumbnail_url");
            result.fileUrl = json.optString("file_url");
            result.thumbnailUrlCn = json.optString("file_thumbnail_url_cn");
            result.fileUrlCn = json.optString("file_url_cn");
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailUrlCn() {
        return thumbnailUrlCn;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileUrlCn() {
        return fileUrlCn;
    }
}
