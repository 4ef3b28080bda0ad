/*
 * Checks that each configured URL is reachable by sending it an HTTP GET through the
 * NetworkDiagnoser, and reports one "pingUrl" result per item. Each valid item gets its own
 * background task, so those results arrive in any order and on background threads. Invalid items,
 * or a missing diagnoser, are reported as failures right away on the calling thread. A status of
 * 200 or 302 counts as success; so does a hostname-resolution failure while the device has a
 * network connection. A null or empty item list is reported as a single null result.
 */
package app.diagnose;

import diagnose.DiagnoseConfig;
import diagnose.DiagnoseItemConfig;
import diagnose.DiagnoseResult;
import diagnose.HttpResponseJson;
import diagnose.JsonObjectBuilder;
import diagnose.ListDiagnosis;
import diagnose.NetworkDiagnoser;

import android.content.Context;

import callbacks.DiagnoseResultCallback;

import logging.Logger;

import util.NetworkUtils;

import java.util.List;

public class UrlPingDiagnose extends ListDiagnosis {

    /**
     * When true, up to the first 100 characters of the response body are added to the result data
     * under "content".
     */
    private boolean includeContent = false;

    public UrlPingDiagnose(List<DiagnoseItemConfig> items) {
        super(items);
    }

    @Override
    public Object getData() {
        Object data = super.getData();
        if(data != null) {
            return data;
        }else{
            return "Services";
        }
    }

    @Override
    protected void runCheck(final Context context, final DiagnoseConfig config, final NetworkDiagnoser diagnoseManager, final DiagnoseResultCallback cb) {
        final List<DiagnoseItemConfig> items = getItems();
        // A null list becomes -1, so null and empty lists both take the early exit.
        final int count = items != null? items.size() : -1;
        if(count <= 0){
            Logger.info("Fail execute url ping diagnose while count empty." + count);
            cb.onResult(null);
            return;
        }
        for (DiagnoseItemConfig item : items) {
            final String urlString = item != null ? item.getDataString() : null;
            final DiagnoseResult result = new DiagnoseResult().setTitle(urlString)
                    .setKey("pingUrl").setSucceed(false)
                    .setStartTime(System.currentTimeMillis());
            // Bad items still produce a failed result, so each non-null list entry leads to one
            // callback call.
            if(item == null || urlString == null || urlString.length() <= 0) {
                Logger.info("Url is empty,Not need url ping diagnose.");
                result.setSucceed(false).setEndTime(System.currentTimeMillis()).setMessage("Url is empty,Not need ping." + "url=" + item);
                cb.onResult(result);
                continue;
            }
            if(diagnoseManager != null) {
                diagnoseManager.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        boolean succeed = false;
                        String message = "";
                        int code = 0;
                        long start = System.currentTimeMillis();
                        // Set early, but overwritten with succeed after the request; if an
                        // exception is thrown first, the result stays marked as failed, with
                        // the exception as its message.
                        result.setSucceed(false);
                        // The timer starts inside the task, so the measured time excludes time
                        // spent queued in the background.
                        try {
                            result.setStartTime(start);
                            String respText = diagnoseManager.sendHttpRequestText("GET", urlString);
                            String textContent = null;
                            if(respText.contains("No address associated with hostname")) {
                                // An unresolved host still counts as reachable while the device is online
                                message = "No address associated with hostname";
                                // The code is made up here rather than read from a response: 200
                                // if the device is connected, -1 if not.
                                code = (NetworkUtils.isNetworkConnected(context) ? 200 : -1);
                                succeed = code == 200;
                                textContent = "";
                            }else{
                                HttpResponseJson resp = new HttpResponseJson(respText);
                                message = resp.getMessage();
                                textContent = resp.getText();
                                code = resp.getHttpCode();
                                // A 302 redirect counts as reachable, just like 200.
                                succeed = code == 200 || code == 302;
                            }

                            JsonObjectBuilder respBuilder = new JsonObjectBuilder()
                                    .set("httpCode", code)
                                    .set("contentLength", textContent != null ? textContent.length() : -1);

                            Logger.info("Executed url ping diagnose." + code + " " + "GET" + " message=" + message + " size=" + (urlString != null ? urlString.length() : -1));

                            result.setSucceed(succeed).setData(respBuilder).setMessage(message);
                            // The content is added after setData, onto the same builder object
                            // that was passed in.
                            if(includeContent){
                                // The body is cut to at most 100 characters: a 250-character body
                                // keeps its first 100, and shorter bodies are kept whole.
                                String partText = textContent != null && textContent.length() > 100? textContent.substring(0, 100) : textContent;
                                respBuilder.set("content", partText);
                            }
                        } catch (Exception e) {
                            Logger.info("Exception execute url ping diagnose.e=" + e);
                            result.setMessage("Exception. e=" + e);
                            e.printStackTrace();
                        }
                        // The detail key is the item's title, or the URL when the title is null or
                        // empty.
                        String finalKey = item != null ? item.getTitle() : null;
                        if (finalKey == null || finalKey.length() <= 0) {
                            finalKey = urlString;
                        }
                        String finalValue = result.getMessage();
                        long end = System.currentTimeMillis();
                        // On success the value is the code and elapsed time; for example, code 200
                        // with start 1000 and end 1250 gives "200/250ms". On failure it is the
                        // result's message, or "" if that is null.
                        finalValue = succeed ? (code + "/" + (end - start) + "ms") : (finalValue != null ? finalValue : "");
                        result.addDetail(finalKey, finalValue);
                        // The end time is taken after the request and the detail have been built,
                        // and it is the same instant used for the elapsed time in the detail.
                        cb.onResult(result.setEndTime(end));
                    }
                });
            }else{
                Logger.info("DiagnoseManager is null.");
                result.setSucceed(false).setEndTime(System.currentTimeMillis()).setMessage("DiagnoseManager is null." + "url=" + item);
                cb.onResult(result);
            }
        }
    }
}
