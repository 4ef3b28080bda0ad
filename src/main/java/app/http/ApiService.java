/*
 * Builds and sends the app's API calls for FAQ pages, forms, questionnaires, redemption codes,
 * unread message counts, network diagnosis and service location, and returns the raw HttpResponse.
 * Each public method builds a path and a parameter map, turns the map into NameValuePair entries
 * through CommonParams, and passes them to one of three private senders. requestGet and
 * requestGetFromDomain put the pairs in the URL query, and requestPost puts them in a form body.
 * Every sender first refreshes baseHeaders from AicsState, copies them into requestHeaders and
 * attaches that map to the request, so requestHeaders is state shared by all calls on one
 * instance. Any response other than status 200, and any error while sending, reaches the caller as
 * a thrown Exception.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import aics.AicsState;
import aics.AicsUtils;
import aics.DeviceUtils;
import aics.ExceptionLogger;

public class ApiService {
    /**
     * Header name to value, rewritten from AicsState by initHeaders before every request, so it
     * always reflects the current user info.
     */
    private HashMap baseHeaders = null;
    /**
     * Header name to a single-element list of values; this is what is attached to requests. It is
     * created lazily, is not cleared between calls, and is set to null when copying or adding a
     * header fails.
     */
    private HashMap requestHeaders = null;

    /**
     * Sends a GET to AicsState.userInfo.serverUrl plus path, with the pairs appended as the query
     * string.
     */
    private HttpResponse requestGet(String path, NameValuePair[] pairs) throws Exception {
        Exception ex = null;
        HttpResponse hr = null;
        Boolean isSuccess = false;

        // This runs before the path check, so even a rejected call refreshes baseHeaders.
        initHeaders();

        // An empty path fails at once, before any network work, and this exception is not wrapped.
        if (TextUtils.isEmpty(path)) {
            throw new Exception("h p is null error");
        }
        try {
            // A default cause is set first so that a non-200 response, which throws nothing
            // itself, still has an exception to report.
            ex = new Exception("网络异常：请求失败");

            // For example, path "/faq/detail" with one pair faq_detail_id=42 becomes serverUrl +
            // "/faq/detail?faq_detail_id=42". A path that already holds "?", such as
            // "/questionnaire?client_id=X", gets "&questionnaire_id=..." instead.
            String url = AicsState.userInfo.serverUrl + path;
            // A null pairs array throws NullPointerException here, which is caught below and
            // rethrown wrapped.
            for (NameValuePair pair : pairs) {
                if (url.contains("?")) {
                    url += "&" + pair.getName() + "=" + pair.getValue();
                } else {
                    url += "?" + pair.getName() + "=" + pair.getValue();
                }
            }
            // A GET still carries a form body, built from an empty builder.
            FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
            HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).get().build();
            // Headers are attached after build, and setHeaders replaces the builder's empty
            // default set.
            applyExtraHeaders();
            // If requestHeaders was dropped to null after a failure, the request goes out with
            // only the builder's empty headers.
            if (this.requestHeaders != null && !this.requestHeaders.isEmpty()) {
                HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(this.requestHeaders).build();
                hreq.setHeaders(headers);
            }

            // Connect and read timeouts are 30000 ms each.
            RedirectingRequest hrr = new RedirectingRequest.RedirectingRequestBuilder()
                    .setConnectTimeout(30000)
                    .setReadTimeout(30000)
                    .build();

            hr = hrr.setRequest(hreq).execute();
            // Only status 200 counts as success; see HttpResponse.isSuccess.
            isSuccess = hr.isSuccess();
        } catch (Exception e) {
            ex = e;
        }

        // The caller always gets a new Exception whose cause is either the error thrown while
        // sending or the default network-failure exception.
        if (!isSuccess) {
            throw new Exception(ex);
        }

        return hr;
    }

    /**
     * Same steps as requestGet, except the caller's domain replaces serverUrl. The domain check
     * comes before the headers are refreshed.
     */
    private HttpResponse requestGetFromDomain(String domain, String path, NameValuePair[] pairs) throws Exception {
        if (TextUtils.isEmpty(domain)) {
            throw new Exception("domain is empty");
        } else {
            Exception ex = null;
            HttpResponse hr = null;
            Boolean isSuccess = false;
            initHeaders();

            if (TextUtils.isEmpty(path)) {
                throw new Exception("h p is null error");
            }
            try {
                ex = new Exception("网络异常：请求失败");

                String url = domain + path;
                for (NameValuePair pair : pairs) {
                    if (url.contains("?")) {
                        url += "&" + pair.getName() + "=" + pair.getValue();
                    } else {
                        url += "?" + pair.getName() + "=" + pair.getValue();
                    }
                }
                FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
                HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).get().build();
                applyExtraHeaders();
                if (this.requestHeaders != null && !this.requestHeaders.isEmpty()) {
                    HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(this.requestHeaders).build();
                    hreq.setHeaders(headers);
                }
                RedirectingRequest hrr = new RedirectingRequest.RedirectingRequestBuilder()
                        .setConnectTimeout(30000)
                        .setReadTimeout(30000)
                        .build();

                hr = hrr.setRequest(hreq).execute();
                isSuccess = hr.isSuccess();
            } catch (Exception e) {
                ex = e;
            }

            if (!isSuccess) {
                throw new Exception(ex);
            }

            return hr;
        }
    }

    /**
     * Sends a POST to serverUrl plus path, with the pairs as form fields; only a query already
     * written into the path goes into the URL.
     */
    private HttpResponse requestPost(String path, NameValuePair[] pairs) throws Exception {
        Exception ex = null;
        HttpResponse hr = null;
        Boolean isSuccess = false;

        initHeaders();

        // Unlike the GET senders, a null pairs array is rejected here, up front.
        if (TextUtils.isEmpty(path) || pairs == null) {
            throw new Exception("h p p is null error");
        }
        try {
            ex = new Exception("网络异常：请求失败");

            String url = AicsState.userInfo.serverUrl + path;
            FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
            // Each pair becomes one form field, for example server_id=7.
            for (NameValuePair pair : pairs) {
                f.addParam(pair.getName(), pair.getValue());
            }
            HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).post().build();
            applyExtraHeaders();
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(requestHeaders).build();
                hreq.setHeaders(headers);
            }

            RedirectingRequest hrr = new RedirectingRequest.RedirectingRequestBuilder()
                    .setConnectTimeout(30000)
                    .setReadTimeout(30000)
                    .build();

            hr = hrr.setRequest(hreq).execute();
            isSuccess = hr.isSuccess();
        } catch (Exception e) {
            ex = e;
        }

        if (!isSuccess) {
            throw new Exception(ex);
        }

        return hr;
    }

    // Copies the base headers into the request header map.
    private void applyExtraHeaders() {
        try {
            // Keys that are empty and values that are null are skipped. addRequestHeader replaces
            // any earlier entry with the same key, so a header whose new value is null keeps its
            // previous value in requestHeaders.
            if (this.baseHeaders != null && !this.baseHeaders.isEmpty()) {
                Set entries = this.baseHeaders.entrySet();
                Iterator iterator = entries.iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        this.addRequestHeader(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure discards every request header, so the next request is sent without
            // headers rather than with a partial set.
            requestHeaders = null;
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Values are read fresh from AicsState on every call, so changes such as a new account token
     * show up in the next request. A null field is stored as a null value and filtered out later
     * by applyExtraHeaders.
     */
    private void initHeaders() {
        if (baseHeaders==null) {
            baseHeaders = new HashMap();
        }
        baseHeaders.put("Authorization", AicsUtils.getAuthorizationHeader());
        baseHeaders.put("udid", AicsState.userInfo.udid);
        baseHeaders.put("Bundle-Id", AicsState.userInfo.bundleId);
        baseHeaders.put("Device-Id", AicsState.deviceId);
        baseHeaders.put("TGS-App-Version", AicsState.userInfo.appVersion);
        baseHeaders.put("TGS-OS-Version", AicsState.userInfo.osVersion);
        baseHeaders.put("TGS-Country-Code", AicsState.userInfo.countryCode);
        baseHeaders.put("TGS-Language-Code", AicsState.userInfo.languageCode);
        baseHeaders.put("TGS-Device-Model", AicsState.userInfo.deviceModel);
        baseHeaders.put("TGS-Operating-System", AicsState.userInfo.operatingSystem);
        baseHeaders.put("TGS-Platform-Name", "ANDROID");
        baseHeaders.put("TGS-Device-VpnStatus", AicsState.userInfo.vpnStatus);
    }

    /**
     * Stores the value as a one-element list, replacing any values already held for that name.
     * Headers added here stay for every later request from this instance.
     */
    public void addRequestHeader(String name, String value) {
        try {
            if (this.requestHeaders == null) {
                this.requestHeaders = new HashMap();
            }

            ArrayList values = new ArrayList();
            values.add(value);
            this.requestHeaders.put(name, values);
        } catch (Exception e) {
            // On failure the whole map is dropped, not just this header.
            this.requestHeaders = null;
            ExceptionLogger.logException(e);
        }

    }

    /**
     * POSTs the code with player, server and device details as form fields; client_id travels in
     * the URL query.
     */
    public HttpResponse redeemCode(Context context,String code, String serverId, String playerId, String configId) throws Exception {
        String path = "/redemption/code?client_id=" + AicsState.clientId;
        HashMap params = new HashMap();
        params.put("server_id", serverId);
        params.put("redemption_code", code);
        params.put("config_id", configId);
        params.put("player_id", playerId);
        params.put("in_game_language", AicsState.userInfo.languageCode);
        params.put("udid", AicsState.userInfo.udid);
        params.put("platform", "android");
        params.put("device_model", DeviceUtils.getDeviceModel());
        params.put("device_lang", DeviceUtils.getDeviceLanguage());
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("bundle_id", AicsUtils.getAppPackageName(context));
        params.put("device_type", DeviceUtils.getDeviceType());
        params.put("store_version", DeviceUtils.getStoreVersion(context));
        return this.requestPost(path, CommonParams.toCommonPairs(params));
    }

    /**
     * The game id and language code are sent twice, once in the URL query and once in the form
     * body.
     */
    public HttpResponse sendFaqTap(String faqId,String event) throws Exception {
        String path = "/faq/tap?game_id=" + AicsState.userInfo.gameId + "&language_code=" + AicsState.userInfo.languageCode + "&client_id=" + AicsState.clientId;
        HashMap params = new HashMap();
        params.put("game_id", AicsState.userInfo.gameId);
        params.put("device_id", AicsState.userInfo.udid);
        params.put("faq_id", faqId);
        params.put("ingamelanguage", AicsState.userInfo.languageCode);
        params.put("event", event);
        return this.requestPost(path, CommonParams.toCommonPairs(params));
    }

    /**
     * The only call that targets a caller-given domain instead of serverUrl; the query names the
     * aics and collector services.
     */
    public HttpResponse batchLocate(String domain) throws Exception {
        String path = "/batchlocate?client_id=" + AicsState.clientId + "&services=aics,collector&user=game:mytype";
        HashMap params = new HashMap();
        // The map is empty, so the query comes from the path plus any pairs
        // CommonParams.toCommonPairs adds.
        return this.requestGetFromDomain(domain, path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse getFaqDetail(String faqDetailId) throws Exception {
        String path = "/faq/detail";
        HashMap params = new HashMap();
        params.put("faq_detail_id", faqDetailId);
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse getFaqList(String faqListId) throws Exception {
        String path = "/faq/list";
        HashMap params = new HashMap();
        params.put("faq_list_id", faqListId);
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse getForm(String formId) throws Exception {
        String path = "/form";
        HashMap params = new HashMap();
        params.put("form_id", formId);
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    /**
     * No parameters of its own; the query holds only what toCommonPairs supplies.
     */
    public HttpResponse getFaqHomepage() throws Exception {
        String path = "/faq/homepage";
        HashMap params = new HashMap();
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse getQuestionnaire(String questionnaireId, String distributeId) throws Exception {
        // Because client_id is already in the path, the pairs below are appended with "&".
        String path = "/questionnaire?client_id=" + AicsState.clientId;
        HashMap params = new HashMap();
        params.put("questionnaire_id", questionnaireId);
        params.put("distribute_id", distributeId);
        params.put("language_code", AicsState.userInfo.languageCode);
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse getRedemptionConfig(String configId) throws Exception {
        String path = "/redemption/code/config";
        HashMap params = new HashMap();
        params.put("game_id", AicsState.userInfo.gameId);
        params.put("config_id", configId);
        // Uses the separate redemptionLanguageCode rather than languageCode.
        params.put("language_code", AicsState.userInfo.redemptionLanguageCode);
        // The only call that converts its map with toBasePairs rather than toCommonPairs.
        return this.requestGet(path, CommonParams.toBasePairs(params));
    }

    public HttpResponse getUnreadMessageCount() throws Exception {
        String path = "/unread/message/count";
        HashMap params = new HashMap();

        String customerId = "";
        String customerType = "";
        // Without an account token the device is the customer (udid, "device"). With one, the type
        // is "character" and customer_id is sent as an empty string.
        if (TextUtils.isEmpty(AicsState.userInfo.accountToken)) {
            customerId = AicsState.userInfo.udid;
            customerType = "device";
        } else {
            customerId = "";
            customerType = "character";
        }
        params.put("customer_id", customerId);
        params.put("customer_type", customerType);
        return this.requestGet(path, CommonParams.toCommonPairs(params));
    }

    /**
     * The diagnosis text goes in the form body, while the game, language and client ids go in the
     * query.
     */
    public HttpResponse sendNetDiagnosis(String content) throws Exception {
        String path = "/net/diagnosis?game_id=" + AicsState.userInfo.gameId + "&language_code=" + AicsState.userInfo.languageCode + "&client_id=" + AicsState.clientId;
        HashMap params = new HashMap();
        params.put("game_id", AicsState.userInfo.gameId);
        params.put("device_id", AicsState.userInfo.udid);
        params.put("net_diagnosis_content", content);
        return this.requestPost(path, CommonParams.toCommonPairs(params));
    }

    public HttpResponse submitQuestionnaire(Context context,String distributeId, String questionnaireId, String questionnaireVersion, String questionnaireLanguage, String serverId, String playerId, String regionId, String content) throws Exception {
        String storeVersion = AicsState.userInfo.storeVersion;
        // The stored store version wins when it is non-empty; otherwise the app's own version name
        // is sent as app_version.
        String appVersion = storeVersion != null && !TextUtils.isEmpty(storeVersion) ? storeVersion : AicsUtils.getAppVersionName(context);
        String path = "/questionnaire?client_id=" + AicsState.clientId;
        HashMap params = new HashMap();
        params.put("distribute_id", distributeId);
        params.put("questionnaire_id", questionnaireId);
        params.put("questionnaire_version", questionnaireVersion);
        params.put("questionnaire_lang", questionnaireLanguage);
        params.put("server_id", serverId);
        params.put("player_id", playerId);
        params.put("in_game_language",AicsState.userInfo.languageCode);
        params.put("bundle_id", AicsUtils.getAppPackageName(context));
        params.put("app_version", appVersion);
        params.put("udid", AicsState.userInfo.udid);
        params.put("platform", "android");
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("region_id", regionId);
        params.put("questionnaire_content", content);
        return this.requestPost(path, CommonParams.toCommonPairs(params));
    }
}
