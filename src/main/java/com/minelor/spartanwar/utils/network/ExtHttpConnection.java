/*
 * Runs one HTTP request per instance and reports the outcome through native callbacks. A caller
 * constructs the connection after the static init() has created the shared cookie store and thread
 * pool, then sets method, mode, format, timeout, body and callback flags, and calls start().
 * start() runs connect, body upload and response reading on the pool, while an optional daemon
 * timer can abort the request. The response is either written to a file in download mode, or
 * buffered, optionally decrypted and unzipped, and dispatched by format as JSON, text, binary or
 * error. The volatile flags finished, timedOut and canceled are shared by the worker, the timer
 * and callers, so that a timed-out request reports its error only once.
 */
package com.minelor.spartanwar.utils.network;

import core.AppContext;
import http.CookieStore;
import http.RequestMode;
import http.ResponseFormat;
import app.device.DeviceInfo;
import app.device.Logger;
import app.device.StringHolder;
import res.StringRes;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.minelor.spartanwar.utils.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class ExtHttpConnection {
    private String connectionName = "";
    private String url = "";
    private HttpURLConnection connection;
    /**
     * Set by cancle(); it only suppresses the error log line in callErrorCallback, and the request
     * still fails through the usual path.
     */
    private volatile boolean canceled = false;
    /**
     * Set by cancelTimeout once the worker has completed or failed; the timer task checks it, so a
     * late timer does nothing.
     */
    private volatile boolean finished = false;
    private RequestMode requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;
    private ResponseFormat responseFormat = ResponseFormat.EXT_HTTP_UNKNOWN;
    private int statusCode = 0;
    @SuppressWarnings("unused")
    private boolean hasAuthCallBack = false;
    private boolean hasProgressCallBack = false;
    private boolean hasCommonCallBack = false;
    private String localPath;
    private String requestBody = "";
    /**
     * Zero means no timer is started; it is set from seconds by setTimeOut.
     */
    private int timeoutMillis = 0;
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;
    /**
     * Set only by the timer task; the read loops stop on it, and the worker skips its own
     * callbacks so the timer's error report is the only one.
     */
    private volatile boolean timedOut = false;
    /**
     * Shared by all connections; created by init() and set to null by release(), so constructing a
     * connection needs init() to have run.
     */
    private static CookieStore cookieManager;
    /**
     * A fixed pool of 20 threads from init(): at most 20 requests run at once, and later ones wait
     * in the queue.
     */
    private static ExecutorService executor;

    private static native void initJNI();

    private static native void releaseJNI();

    /**
     * 默认 URL 加上 HTTP 协议头
     * 满足如 play.google.com/store/apps/details 类 URL 情况
     */
    private static String normalizeUrl(String url) {
        url = url.trim();

        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("market://") && !url.startsWith("onemobile://")) {
            url = String.format("http://%s", new Object[]{url});
        }

        return url;
    }

    /**
     * 连接开始前必须进行初始化操作
     * url: http请求的url
     * connectionName:连接名，在多个页面请求时方便查看日志
     */
    public ExtHttpConnection(String url, String connectionName) {
        Logger.logInfo("ExtHttpConnection", "url: " + url + " connectionName:" + connectionName);
        String normalizedUrl = normalizeUrl(url);

        try {
            // If the URL is malformed or opening fails, connection stays null and the error goes
            // to jniLuaLError instead of an error callback.
            this.connection = (HttpURLConnection) (new URL(normalizedUrl)).openConnection();
            this.connection.setUseCaches(false);
            this.connection.setRequestProperty("Upgrade", "HTTP/2.0");
            this.connection.setRequestProperty("Connection", "Upgrade");
            // Stored cookies are added as request headers here, so they are fixed when the
            // connection is created, not when it starts.
            cookieManager.applyCookies(this.connection);
            this.connectionName = connectionName;
            this.url = normalizedUrl;
            Logger.logInfo("ExtHttpConnection", String.format("Init Connection with URL: %s, Name: %s", new Object[]{normalizedUrl, connectionName}));
        } catch (MalformedURLException e) {
            Logger.logException("ExtHttpConnection", e);
            this.jniLuaLError(e.getMessage());
        } catch (IOException e) {
            Logger.logException("ExtHttpConnection", e);
            this.jniLuaLError(e.getMessage());
        }
    }

    private void cancelTimeout() {
        // Marks the request finished first; a timer task that runs afterwards sees this and
        // reports nothing.
        this.finished = true;
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
            this.timeoutTask = null;
        }

        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            // purge() removes the cancelled task from the timer's queue before the timer reference
            // is dropped.
            this.timeoutTimer.purge();
            this.timeoutTimer = null;
        }

    }

    private void handleDownload(int contentLength, InputStream stream, int stateCode) throws IOException {
        // Only a 200 response writes the file; any other status skips writing but still closes the
        // stream and, unless timed out, reports through the download callback with that status
        // code.
        if (stateCode == 200) {
            File localFile = new File(this.localPath);
            File parentFile = localFile.getParentFile();
            // Missing parent directories are created and the file is created if absent;
            // FileOutputStream then truncates any existing content.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            if (!localFile.exists()) {
                localFile.createNewFile();
            }

            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(localFile));
            int downloadedBytes = 0;
            byte[] buffer = new byte[10240];

            int len;
            // Reading stops at end of stream or as soon as the timer has set timedOut; progress is
            // reported after each chunk of up to 10240 bytes.
            while ((len = stream.read(buffer)) != -1 && !this.timedOut) {
                downloadedBytes += len;
                outputStream.write(buffer, 0, len);
                if (this.hasProgressCallBack) {
                    this.reportProgress(downloadedBytes, contentLength);
                }
            }

            outputStream.close();
        }

        stream.close();
        // After a timeout the timer has already reported an error, so no download callback
        // follows.
        if (!this.timedOut) {
            this.cancelTimeout();
            if (this.hasCommonCallBack && !this.timedOut) {
                this.callDownloadCallback();
            }
        }

    }

    private void reportProgress(int bytesTransferred, final int contentLength) {
        // The percentage is computed in long arithmetic, so 30,000,000 of 60,000,000 bytes gives
        // 50 without int overflow; integer division makes 1 of 3 give 33, and an unknown length
        // (-1) or zero gives 0.
        final float progress = (float) (contentLength > 0 ? bytesTransferred * 100L / contentLength : 0);
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaProgressCallback(progress, new byte[0]);
            }
        });
    }

    private void reportProgressWithBytes(final byte[] bytes, final int contentLength) {
        // Progress here comes from the length of the whole body read so far, and those accumulated
        // bytes are passed along with it.
        final float progress = (float) (contentLength > 0 ? bytes.length * 100L / contentLength : 0);
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaProgressCallback(progress, bytes);
            }
        });
    }

    private void handleNormalStream(final int contentLength, InputStream stream) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while ((len = stream.read(buffer)) != -1 && !this.timedOut) {
            body.write(buffer, 0, len);
            if (this.hasProgressCallBack) {
                // toByteArray copies the whole body on each 1024-byte chunk, so each progress
                // report carries everything read so far.
                this.reportProgressWithBytes(body.toByteArray(), contentLength);
            }
        }

        if (!this.timedOut) {
            this.cancelTimeout();
            if (this.hasCommonCallBack) {
                // A format still unknown at this point is taken from the Content-Type header; a
                // format already set by setRequsetFormat is kept.
                if (this.responseFormat.equals(ResponseFormat.EXT_HTTP_UNKNOWN)) {
                    this.setFormatFromContentType(this.connection.getHeaderField("Content-Type"));
                }

                // The body is dispatched only with hasCommonCallBack; without it the request ends
                // with no result callback apart from progress reports.
                this.dispatchResponse(body.toByteArray());
            }
        }

        body.close();
        stream.close();
    }

    private void dispatchResponse(byte[] response) {
        int responseLength = response.length;
        String stringResponse = "";
        switch (this.responseFormat) {
            case EXT_HTTP_JSON:
                try {
                    // The custom Zip header, separate from the Content-Encoding gzip handled in
                    // start(), marks a zipped body; in encrypted modes the bytes are decrypted
                    // first and then unzipped.
                    if (this.isZipResponse()) {
                        String unzippedString = gunzip(this.requestMode != RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT ? NetUtils.aesDefaultDecryptBytes(response) : response);
                        if (unzippedString != null) {
                            stringResponse = unzippedString;
                        }
                    } else {
                        stringResponse = this.requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT ? new String(response, "UTF-8") : NetUtils.aesDefaultDecrypt(response);
                    }
                } catch (Exception e) {
                    Logger.logException("ExtHttpConnection", e);
                }

                // An empty string covers failed decryption, a failed unzip and a truly empty body
                // alike, and all of them go to the error callback.
                if (stringResponse.length() == 0) {
                    this.callErrorCallback("Connection get null json, maybe AES Decryption Error");
                    break;
                }

                this.callJsonCallback(stringResponse);
                break;
            case EXT_HTTP_TEXT:
                try {
                    if (this.isZipResponse()) {
                        String unzippedString = gunzip(response);
                        if (unzippedString != null) {
                            stringResponse = unzippedString;
                        }
                    } else {
                        stringResponse = new String(response, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.logWarning("ExtHttpConnection", "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
                    stringResponse = new String(response);
                } catch (Exception e) {
                    stringResponse = new String(response);
                }

                this.callTextCallback(stringResponse);
                break;
            case EXT_HTTP_BINARY:
                this.callBinaryCallback(response);
                break;
            case EXT_HTTP_UNKNOWN:
            default:
                // Any format without its own branch, including UNKNOWN, is reported as an error.
                this.callErrorCallback("Error format");
        }

    }

    private static String gunzip(byte[] byteArray) {
        try {
            GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(byteArray));
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream unzipped = new ByteArrayOutputStream();

            while (true) {
                int count = gzipIn.read(buffer, 0, buffer.length);
                if (count == -1) {
                    gzipIn.close();
                    unzipped.flush();
                    byte[] bytes = unzipped.toByteArray();
                    unzipped.close();
                    // The unzipped bytes are decoded as UTF-8; any error, such as input that is
                    // not gzip, is logged and gives null.
                    return new String(bytes, "UTF-8");
                }

                unzipped.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Logger.logException("ExtHttpConnection", e);
            return null;
        }
    }

    private boolean isZipResponse() {
        // True only when the Zip response header equals "zip" exactly; an absent header or any
        // other value, including "ZIP", gives false.
        String zipHeader = this.connection.getHeaderField("Zip");
        if (zipHeader == null) {
            return false;
        } else if (zipHeader.equals("zip")) {
            Logger.logDebug("ExtHttpConnection", "isZip");
            return true;
        } else {
            return false;
        }
    }

    private void setFormatFromContentType(String contentType) {
        // Checked in order: XML types map to TEXT, JSON and JavaScript types to JSON, image, audio
        // and octet-stream to BINARY, and anything else to TEXT; prefixes are matched, so
        // "application/json; charset=utf-8" gives JSON.
        if (!contentType.startsWith("application/xml") && !contentType.startsWith("text/xml")) {
            if (!contentType.startsWith("application/json") && !contentType.startsWith("text/json") && !contentType.startsWith("application/javascript") && !contentType.startsWith("text/javascript")) {
                if (!contentType.startsWith("image/") && !contentType.startsWith("audio/") && !contentType.startsWith("application/octet-stream")) {
                    this.responseFormat = ResponseFormat.EXT_HTTP_TEXT;
                } else {
                    this.responseFormat = ResponseFormat.EXT_HTTP_BINARY;
                }
            } else {
                this.responseFormat = ResponseFormat.EXT_HTTP_JSON;
            }
        } else {
            this.responseFormat = ResponseFormat.EXT_HTTP_TEXT;
        }

    }

    public native void jniCallLuaJsonCallback(int statusCode, String json);

    public native void jniCallLuaTextCallback(int statusCode, String text);

    public native void jniCallLuaBinaryCallback(int statusCode, byte[] data);

    public native void jniCallLuaDownloadCallback(int statusCode, String localPath);

    public native void jniCallLuaErrorCallback(int statusCode, String errorInfo);

    public native void jniCallLuaProgressCallback(float progress, byte[] data);

    public native void jniLuaLError(String message);

    public static void init() {
        cookieManager = new CookieStore();
        // Must run before any constructor, which uses the cookie store, and before start(), which
        // submits to the pool.
        executor = Executors.newFixedThreadPool(20);
        initJNI();
    }

    public static void release() {
        // The native release is posted to run later through runOnGameThread, while the cookie
        // store is cleared at once.
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                releaseJNI();
            }
        });
        cookieManager = null;
    }

    /**
     * 设置连接超时
     */
    public void setTimeOut(double time) {
        // The timeout depends on the current mode, so setRequestMode must be called first;
        // download mode always gets 0, which means no timer.
        switch (this.requestMode) {
            case EXT_HTTP_MODE_NORMAL:
            case EXT_HTTP_MODE_NOT_ENCRYPT:
                // The cast applies before the multiply, so 2.5 seconds becomes 2000 ms and 0.5
                // becomes 0, which starts no timer.
                this.timeoutMillis = (int) time * 1000;
                break;
            case EXT_HTTP_MODE_DOWNLOAD:
                this.timeoutMillis = 0;
        }

        Logger.logInfo("ExtHttpConnection", "Connection Set timeout: " + time);
    }

    private void startTimeoutTimer() {
        // The timer is started after the worker task has been submitted, so the timeout counts
        // from submission and includes any time spent queued in the pool.
        if (this.timeoutMillis > 0) {
            this.timeoutTimer = new Timer(this.connectionName + "_timeroutTimer", true);
            this.timeoutTask = new TimerTask() {
                public void run() {
                    // A request that completed before the timer fired reports nothing; otherwise
                    // timedOut is set before disconnecting, so the worker, whose read then fails,
                    // skips its own callback.
                    if (!ExtHttpConnection.this.finished) {
                        ExtHttpConnection.this.timedOut = true;
                        Logger.logError("ExtHttpConnection", String.format("Connection Timout for milliseconds: %d, url:%s, disconnect connection", new Object[]{ExtHttpConnection.this.timeoutMillis, ExtHttpConnection.this.url}));

                        try {
                            ExtHttpConnection.this.connection.disconnect();
                        } catch (Exception e) {
                            Logger.logException("ExtHttpConnection", e);
                        }

                        if (ExtHttpConnection.this.hasCommonCallBack) {
                            ExtHttpConnection.this.callErrorCallback("Connection Timout");
                        }
                    }

                }
            };
            this.timeoutTimer.schedule(this.timeoutTask, this.timeoutMillis);
        }

    }

    /**
     * 通过 URL 打开新页面 e.g. play.google.com/store/apps/details
     */
    public static void openURL(final String url) {
        final String normalizedUrl = normalizeUrl(url);
        AppContext.getInstance().getHandler().post(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl));
                    // market and onemobile URLs open directly; other URLs go through a chooser
                    // titled with the chooser_title string.
                    if (normalizedUrl.indexOf("market://") != -1) {
                        AppContext.getInstance().getActivity().startActivity(intent);
                    } else if (normalizedUrl.indexOf("onemobile://") != -1) {
                        AppContext.getInstance().getActivity().startActivity(intent);
                    } else {
                        AppContext.getInstance().getActivity().startActivity(Intent.createChooser(intent, AppContext.getInstance().getActivity().getString(StringRes.chooser_title)));
                    }
                } catch (Exception e) {
                    // When opening a market URL fails, the first 17 characters are dropped and the
                    // rest is used as the query of an http details URL, opened through the
                    // chooser; other failures are only logged.
                    if (normalizedUrl.indexOf("market://") != -1) {
                        String intentString = "http://play.google.com/store/apps/details?" + normalizedUrl.substring(17);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentString));
                        AppContext.getInstance().getActivity().startActivity(Intent.createChooser(intent, AppContext.getInstance().getActivity().getString(StringRes.chooser_title)));
                    } else {
                        Logger.logException("ExtHttpConnection", e);
                    }
                }

            }
        });
    }

    /**
     * 请求错误回调
     */
    private void callErrorCallback(String errMsg) {
        if (!this.canceled) {
            Logger.logError("ExtHttpConnection", "Connection failed without initiative cancellation, errorMsg: " + errMsg + ", url: " + this.url);
        }

        // Native code receives the status code and only the message length, or "null", never the
        // message text; e.g. status 0 with message "timeout" gives "StatusCode:0, errMsg
        // Length:7".
        final String errorInfo = String.format("StatusCode:%d, errMsg Length:%s", new Object[]{Integer.valueOf(this.statusCode), errMsg != null ? String.valueOf(errMsg.length()) : "null"});
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaErrorCallback(ExtHttpConnection.this.statusCode, errorInfo);
            }
        });
    }

    /**
     * 取消请求,会触发回调callErrorCallback
     */
    public void cancle() {
        try {
            // Disconnecting makes the worker's pending connect or read throw, which sends it
            // through its catch block.
            this.connection.disconnect();
        } catch (Exception ignored) {
        }

        Logger.logWarning("ExtHttpConnection", String.format("Canceling connection: Method: %s, URL: %s", new Object[]{this.connection.getRequestMethod(), this.connection.getURL().toExternalForm()}));
        // canceled is set after disconnect, so an error the worker reports in between is still
        // logged as not cancelled.
        this.canceled = true;
    }

    /**
     * 下载请求成功回调
     */
    private void callDownloadCallback() {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaDownloadCallback(ExtHttpConnection.this.statusCode, ExtHttpConnection.this.localPath);
            }
        });
    }

    /**
     * JSON 请求成功回调
     */
    private void callJsonCallback(final String json) {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                try {
                    ExtHttpConnection.this.jniCallLuaJsonCallback(ExtHttpConnection.this.statusCode, json);
                } catch (Exception e) {
                    // If the native JSON callback throws, the connection name, URL, status and
                    // full JSON are written to the Crashlytics log before the exception is logged.
                    FirebaseCrashlytics.getInstance().log(String.format("%s, url:%s, callLuaJsonCallback, statusCode: %d, json: %s", new Object[]{ExtHttpConnection.this.connectionName, ExtHttpConnection.this.url, Integer.valueOf(ExtHttpConnection.this.statusCode), json}));
                    Logger.logException("ExtHttpConnection", e);
                }
            }
        });
    }

    /**
     * 文本请求成功回调
     */
    private void callTextCallback(final String text) {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaTextCallback(ExtHttpConnection.this.statusCode, text);
            }
        });
    }

    /**
     * 二进制请求成功回调
     */
    private void callBinaryCallback(final byte[] data) {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                ExtHttpConnection.this.jniCallLuaBinaryCallback(ExtHttpConnection.this.statusCode, data);
            }
        });
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setRequestMethod(String theRequestMethod) {
        try {
            this.connection.setRequestMethod(theRequestMethod.toUpperCase());
            Logger.logInfo("ExtHttpConnection", "Connection set method: " + theRequestMethod.toUpperCase());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

    }

    public void setHeaderValue(String key, String value) {
        Logger.logInfo("ExtHttpConnection", String.format("Connection Set Header: %s, Value: %s", new Object[]{key, value}));
        this.connection.setRequestProperty(key, value);
    }

    public void setRequestMode(int theMode) {
        this.requestMode = RequestMode.fromValue(theMode);
        Logger.logInfo("ExtHttpConnection", "Connection Set Mode: " + this.requestMode.name());
    }

    public void setRequestBody(String body) {
        // The body is kept only when the method is already POST, so setRequestMethod must come
        // first; for any other method it is dropped. The fixed streaming length is the byte count
        // of body.getBytes().
        if (this.connection.getRequestMethod().equals("POST")) {
            this.connection.setDoOutput(true);
            this.connection.setFixedLengthStreamingMode(body.getBytes().length);
            this.requestBody = body;
            Logger.logInfo("ExtHttpConnection", String.format("Connection set body: %s, length: %d", new Object[]{body, body.getBytes().length}));
        }

    }

    public void setRequsetFormat(int theFormat) {
        this.responseFormat = ResponseFormat.fromValue(theFormat);
        Logger.logInfo("ExtHttpConnection", "Connection Set Format: " + this.responseFormat.name());
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        Logger.logInfo("ExtHttpConnection", "Connection Set LocalPath: " + this.localPath);
    }

    public void setHasAuthCallBack(boolean hasAuthCallBack) {
        this.hasAuthCallBack = hasAuthCallBack;
    }

    public void setHasProgressCallBack(boolean hasProgressCallBack) {
        this.hasProgressCallBack = hasProgressCallBack;
    }

    public void setHasCommonCallBack(boolean hasCommonCallBack) {
        this.hasCommonCallBack = hasCommonCallBack;
    }

    /**
     * 启动请求
     */
    public void start() {
        // When this check passes, the Upgrade value set in the constructor is replaced by close.
        if (Build.VERSION.SDK != null) {
            this.connection.setRequestProperty("Connection", "close");
        }

        // These device headers are added on every start and overwrite any earlier values under the
        // same keys.
        this.setHeaderValue("AndroidID", DeviceInfo.getAndroidId());
        this.setHeaderValue("channel", DeviceInfo.getChannelCode());
        this.setHeaderValue("googleADID", StringHolder.getValue());
        executor.execute(new Runnable() {
            public void run() {
                BufferedWriter writer = null;
                InputStream inputStream = null;

                try {
                    ExtHttpConnection.this.connection.connect();
                    // The body is written only when setRequestBody has enabled output and stored a
                    // non-empty body.
                    if (ExtHttpConnection.this.connection.getDoOutput() && ExtHttpConnection.this.requestBody.length() > 0) {
                        writer = new BufferedWriter(new OutputStreamWriter(ExtHttpConnection.this.connection.getOutputStream(), "UTF-8"));
                        writer.write(ExtHttpConnection.this.requestBody);
                        writer.close();
                    }

                    // getContentLength gives -1 when the length is unknown, which the progress
                    // reports turn into 0.
                    int contentLength = ExtHttpConnection.this.connection.getContentLength();
                    ExtHttpConnection.this.statusCode = ExtHttpConnection.this.connection.getResponseCode();
                    if (ExtHttpConnection.this.connection.getHeaderField("Set-Cookie") != null) {
                        ExtHttpConnection.cookieManager.storeCookies(ExtHttpConnection.this.connection);
                    }

                    // Any status other than 200 reads the error stream, so a 404 body still goes
                    // through the normal format handling; a missing stream throws and ends in the
                    // error callback.
                    if (ExtHttpConnection.this.statusCode != 200) {
                        inputStream = ExtHttpConnection.this.connection.getErrorStream();
                    } else {
                        inputStream = ExtHttpConnection.this.connection.getInputStream();
                    }

                    if (inputStream == null) {
                        throw new RuntimeException("Connection Content Null");
                    }

                    String contentEncoding = ExtHttpConnection.this.connection.getContentEncoding();
                    // gzip Content-Encoding is undone here, before mode handling, so both handlers
                    // read plain bytes.
                    if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    inputStream = new BufferedInputStream(inputStream);
                    switch (ExtHttpConnection.this.requestMode) {
                        case EXT_HTTP_MODE_NORMAL:
                        case EXT_HTTP_MODE_NOT_ENCRYPT:
                            ExtHttpConnection.this.handleNormalStream(contentLength, inputStream);
                            break;
                        case EXT_HTTP_MODE_DOWNLOAD:
                            ExtHttpConnection.this.handleDownload(contentLength, inputStream, ExtHttpConnection.this.statusCode);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions after a timeout come from the timer's disconnect, and the timer
                    // has already reported, so only other failures end the timeout and call the
                    // error callback.
                    if (!ExtHttpConnection.this.timedOut) {
                        ExtHttpConnection.this.cancelTimeout();
                        if (ExtHttpConnection.this.hasCommonCallBack) {
                            ExtHttpConnection.this.callErrorCallback(e.getMessage());
                        }
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (Exception ignored) {
                    }

                    // The connection is closed after every run, whether it succeeded or failed.
                    if (ExtHttpConnection.this.connection != null) {
                        ExtHttpConnection.this.connection.disconnect();
                    }

                }

            }
        });
        this.startTimeoutTimer();
    }
}
