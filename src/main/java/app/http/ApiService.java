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
    private HashMap headers = null;
    private HashMap params = null;

    private HttpResponse requestGet(String h, NameValuePair[] p) throws Exception {
        Exception ex = null;
        HttpResponse hr = null;
        Boolean isSuccess = false;

        initHeaders();

        if (TextUtils.isEmpty(h)) {
            throw new Exception("h p is null error");
        }
        try {
            ex = new Exception("网络异常：请求失败");

            String url = AicsState.userInfo.serverUrl + h;
            for (NameValuePair np : p) {
                if (url.contains("?")) {
                    url += "&" + np.getName() + "=" + np.getValue();
                } else {
                    url += "?" + np.getName() + "=" + np.getValue();
                }
            }
            FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
            HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).get().build();
            applyExtraHeaders();
            if (this.params != null && !this.params.isEmpty()) {
                HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(this.params).build();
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

    private HttpResponse requestGetFromDomain(String domain, String h, NameValuePair[] p) throws Exception {
        if (TextUtils.isEmpty(domain)) {
            throw new Exception("domain is empty");
        } else {
            Exception ex = null;
            HttpResponse hr = null;
            Boolean isSuccess = false;
            initHeaders();

            if (TextUtils.isEmpty(h)) {
                throw new Exception("h p is null error");
            }
            try {
                ex = new Exception("网络异常：请求失败");

                String url = domain + h;
                for (NameValuePair np : p) {
                    if (url.contains("?")) {
                        url += "&" + np.getName() + "=" + np.getValue();
                    } else {
                        url += "?" + np.getName() + "=" + np.getValue();
                    }
                }
                FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
                HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).get().build();
                applyExtraHeaders();
                if (this.params != null && !this.params.isEmpty()) {
                    HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(this.params).build();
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

    private HttpResponse requestPost(String h, NameValuePair[] p) throws Exception {
        Exception ex = null;
        HttpResponse hr = null;
        Boolean isSuccess = false;

        initHeaders();

        if (TextUtils.isEmpty(h) || p == null) {
            throw new Exception("h p p is null error");
        }
        try {
            ex = new Exception("网络异常：请求失败");

            String url = AicsState.userInfo.serverUrl + h;
            FormParams.FormParamsBuilder f = new FormParams.FormParamsBuilder();
            for (NameValuePair np : p) {
                f.addParam(np.getName(), np.getValue());
            }
            HttpRequest2 hreq = new HttpRequest2.Builder().url(url).body(f.build()).post().build();
            applyExtraHeaders();
            if (params != null && !params.isEmpty()) {
                HttpHeaders headers = new HttpHeaders.HttpHeadersBuilder().addAll(params).build();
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
            if (this.headers != null && !this.headers.isEmpty()) {
                Set entries = this.headers.entrySet();
                Iterator iterator = entries.iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        this.addParam(key, value);
                    }
                }
            }
        } catch (Exception e) {
            params = null;
            ExceptionLogger.logException(e);
        }

    }

    private void initHeaders() {
        if (headers==null) {
            headers = new HashMap();
        }
        headers.put("Authorization", AicsUtils.getAuthorizationHeader());
        headers.put("udid", AicsState.userInfo.udid);
        headers.put("Bundle-Id", AicsState.userInfo.bundleId);
        headers.put("Device-Id", AicsState.deviceId);
        headers.put("TGS-App-Version", AicsState.userInfo.appVersion);
        headers.put("TGS-OS-Version", AicsState.userInfo.osVersion);
        headers.put("TGS-Country-Code", AicsState.userInfo.countryCode);
        headers.put("TGS-Language-Code", AicsState.userInfo.languageCode);
        headers.put("TGS-Device-Model", AicsState.userInfo.deviceModel);
        headers.put("TGS-Operating-System", AicsState.userInfo.operatingSystem);
        headers.put("TGS-Platform-Name", "ANDROID");
        headers.put("TGS-Device-VpnStatus", AicsState.userInfo.vpnStatus);
    }

    public void addParam(String k, String v) {
        try {
            if (this.params == null) {
                this.params = new HashMap();
            }

            ArrayList test = new ArrayList();
            test.add(v);
            this.params.put(k, test);
        } catch (Exception e) {
            this.params = null;
            ExceptionLogger.logException(e);
        }

    }

    public HttpResponse redeemCode(Context context,String code, String serverId, String roleId, String redeemId) throws Exception {
        String h = "/redemption/code?client_id=" + AicsState.clientId;
        HashMap p = new HashMap();
        p.put("server_id", serverId);
        p.put("redemption_code", code);
        p.put("config_id", redeemId);
        p.put("player_id", roleId);
        p.put("in_game_language", AicsState.userInfo.languageCode);
        p.put("udid", AicsState.userInfo.udid);
        p.put("platform", "android");
        p.put("device_model", DeviceUtils.getDeviceModel());
        p.put("device_lang", DeviceUtils.getDeviceLanguage());
        p.put("os_version", DeviceUtils.getOsVersion());
        p.put("bundle_id", AicsUtils.getAppPackageName(context));
        p.put("device_type", DeviceUtils.getDeviceType());
        p.put("store_version", DeviceUtils.getStoreVersion(context));
        return this.requestPost(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse sendFaqTap(String q,String token) throws Exception {
        String h = "/faq/tap?game_id=" + AicsState.userInfo.gameId + "&language_code=" + AicsState.userInfo.languageCode + "&client_id=" + AicsState.clientId;
        HashMap p = new HashMap();
        p.put("game_id", AicsState.userInfo.gameId);
        p.put("device_id", AicsState.userInfo.udid);
        p.put("faq_id", q);
        p.put("ingamelanguage", AicsState.userInfo.languageCode);
        p.put("event", token);
        return this.requestPost(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse batchLocate(String appid) throws Exception {
        String h = "/batchlocate?client_id=" + AicsState.clientId + "&services=aics,collector&user=game:mytype";
        HashMap p = new HashMap();
        return this.requestGetFromDomain(appid, h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getFaqDetail(String q) throws Exception {
        String h = "/faq/detail";
        HashMap p = new HashMap();
        p.put("faq_detail_id", q);
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getFaqList(String q) throws Exception {
        String h = "/faq/list";
        HashMap p = new HashMap();
        p.put("faq_list_id", q);
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getForm(String q) throws Exception {
        String h = "/form";
        HashMap p = new HashMap();
        p.put("form_id", q);
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getFaqHomepage() throws Exception {
        String h = "/faq/homepage";
        HashMap p = new HashMap();
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getQuestionnaire(String q, String token) throws Exception {
        String h = "/questionnaire?client_id=" + AicsState.clientId;
        HashMap p = new HashMap();
        p.put("questionnaire_id", q);
        p.put("distribute_id", token);
        p.put("language_code", AicsState.userInfo.languageCode);
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse getRedemptionConfig(String q) throws Exception {
        String h = "/redemption/code/config";
        HashMap p = new HashMap();
        p.put("game_id", AicsState.userInfo.gameId);
        p.put("config_id", q);
        p.put("language_code", AicsState.userInfo.redemptionLanguageCode);
        return this.requestGet(h, CommonParams.toBasePairs(p));
    }

    public HttpResponse getUnreadMessageCount() throws Exception {
        String h = "/unread/message/count";
        HashMap p = new HashMap();

        String customerId = "";
        String customerType = "";
        if (TextUtils.isEmpty(AicsState.userInfo.accountToken)) {
            customerId = AicsState.userInfo.udid;
            customerType = "device";
        } else {
            customerId = "";
            customerType = "character";
        }
        p.put("customer_id", customerId);
        p.put("customer_type", customerType);
        return this.requestGet(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse sendNetDiagnosis(String q) throws Exception {
        String h = "/net/diagnosis?game_id=" + AicsState.userInfo.gameId + "&language_code=" + AicsState.userInfo.languageCode + "&client_id=" + AicsState.clientId;
        HashMap p = new HashMap();
        p.put("game_id", AicsState.userInfo.gameId);
        p.put("device_id", AicsState.userInfo.udid);
        p.put("net_diagnosis_content", q);
        return this.requestPost(h, CommonParams.toCommonPairs(p));
    }

    public HttpResponse submitQuestionnaire(Context context,String q, String token, String verson, String region, String server, String roleId, String uuid, String name) throws Exception {
        String  s = AicsState.userInfo.storeVersion;
        String version = s != null && !TextUtils.isEmpty(s) ? AicsState.userInfo.storeVersion : AicsUtils.getAppVersionName(context);
        String appVersion = version;
        String h = "/questionnaire?client_id=" + AicsState.clientId;
        HashMap p = new HashMap();
        p.put("distribute_id", q);
        p.put("questionnaire_id", token);
        p.put("questionnaire_version", verson);
        p.put("questionnaire_lang", region);
        p.put("server_id", server);
        p.put("player_id", roleId);
        p.put("in_game_language",AicsState.userInfo.languageCode);
        p.put("bundle_id", AicsUtils.getAppPackageName(context));
        p.put("app_version", appVersion);
        p.put("udid", AicsState.userInfo.udid);
        p.put("platform", "android");
        p.put("os_version", DeviceUtils.getOsVersion());
        p.put("region_id", uuid);
        p.put("questionnaire_content", name);
        return this.requestPost(h, CommonParams.toCommonPairs(p));
    }
}
