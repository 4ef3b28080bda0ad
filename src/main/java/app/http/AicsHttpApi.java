/*
 * Client for the in-app support service. Each public method fetches or submits one kind of
 * resource on the shared BackgroundExecutor and reports the outcome through a callback. The
 * resources are the help-center home page, FAQ detail and list, questionnaires, forms, the unread
 * count, redemption config and codes, server addresses, logs, and tap and diagnosis reports. The
 * singleton owns one ApiService that sends most requests; each task turns the reply into JSON,
 * decides success with hasNoError and copies fields into a result of the matching ApiResponse
 * type. ResultCallback methods always hand over a result with success false on a failed request or
 * an exception, while the two ApiCallback methods pass null then; every callback runs inside the
 * executor task, not on the caller's thread.
 */
package app.http;

import app.api.ApiResponse;
import app.api.ComponentTheme;
import app.api.FaqDetailResult;
import app.api.FaqListResult;
import app.api.FieldParser;
import app.api.MenuConfig;
import app.api.ApiResponse2;
import app.api.StatusResponse;
import app.api.Tab;
import app.api.TabSection;
import app.api.TabbedPage;

import app.model.Question;
import app.model.QuestionPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.callback.ApiCallback;
import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import aics.AicsState;
import aics.BackgroundExecutor;
import aics.ExceptionLogger;

/**
 * Holds no per-request state: each method builds its own result inside the submitted task, so
 * concurrent calls share only mService and the static log URL written by getServerAddress.
 */
public class AicsHttpApi {

    private static final String TAG = "aics.HttpApi";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AicsHttpApi sInstance;

    /**
     * Sends every request except the log upload; it is created once in the constructor and shared
     * by all background tasks.
     */
    private ApiService mService;

    private AicsHttpApi() {
        mService = new ApiService();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AicsHttpApi getInstance() {
        if (sInstance == null) {
            synchronized (AicsHttpApi.class) {
                if (sInstance == null) {
                    sInstance = new AicsHttpApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the help-center home page. The payload sits in "faq_homepage" as a JSON string, not an
     * object, so it is parsed a second time. Its "selfService", "faqFocus" and "helpCenter"
     * objects fill the header, tab and section of a TabbedPage, and any absent one leaves that
     * part unset.
     */
    public void getHomeData(ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getHomeData");
        // All network and parsing work runs on the executor, so this method returns at once and
        // the result arrives only through the callback.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getFaqHomepage();
                if (resp != null && resp.isSuccess()) {
                    // The page is built even when the body carries an error message: success is
                    // then false, but any homepage parts present are still filled in.
                    result = new TabbedPage();
                    JSONObject data = resp.toJson();
                    // For {"error_msg":"timeout"} this gives success false with message "timeout";
                    // a body without error_msg, or with an empty one, counts as success.
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                    }

                    JSONObject faqHomepage = null;
                    // optString returns "" for an absent key, so the isEmpty check skips parsing;
                    // a value that is not valid JSON makes the constructor throw, and the catch
                    // below reports the exception message instead.
                    String info = data.optString("faq_homepage");
                    if (!TextUtils.isEmpty(info)) {
                        faqHomepage = new JSONObject(info);
                    }

                    if (faqHomepage != null) {
                        JSONObject menu = faqHomepage.optJSONObject("selfService");
                        if(menu != null){
                            ((TabbedPage)result).setHeader(MenuConfig.parse(menu));
                        }

                        JSONObject faqFocus = faqHomepage.optJSONObject("faqFocus");
                        if(faqFocus != null){
                            ((TabbedPage)result).setTab(Tab.fromJson(faqFocus));
                        }

                        JSONObject helpCenter = faqHomepage.optJSONObject("helpCenter");
                        if(helpCenter != null){
                            ((TabbedPage)result).setSection(TabSection.fromJson(helpCenter));
                        }
                    }
                } else if (callback != null) {
                    // Reached when the request returned null or failed. With no callback nothing
                    // is built, result stays null and the guard below sends nothing.
                    result = new TabbedPage();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                // If onResult itself throws, that exception reaches the catch below, which logs it
                // and calls onResult a second time with success false.
                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                // Any exception, JSON parse errors included, is logged and becomes a failed
                // TabbedPage whose message is the exception's message, which may be null.
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new TabbedPage();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }


    /**
     * Fetches one FAQ entry by id. The "faq_detail" string is parsed into an object whose
     * "content" and "title" go into a FaqDetailResult; each defaults to "" when missing.
     */
    public void getFaqDetail(String faqId, ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getFAQDetailData");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getFaqDetail(faqId);
                if (resp != null && resp.isSuccess()) {
                    result = new FaqDetailResult();
                    JSONObject data = resp.toJson();
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                    }

                    JSONObject faqDetail = null;
                    String info = data.optString("faq_detail");
                    if (!TextUtils.isEmpty(info)) {
                        faqDetail = new JSONObject(info);
                    }

                    // Without a detail object the result keeps the success flag from hasNoError
                    // but has no title or content, so a body with neither an error nor
                    // "faq_detail" still reports success.
                    if (faqDetail != null) {
                        ((FaqDetailResult)result).setContent(faqDetail.optString("content"));
                        ((FaqDetailResult)result).setTitle(faqDetail.optString("title"));
                    }
                } else if (callback != null) {
                    result = new FaqDetailResult();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new FaqDetailResult();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Fetches the FAQ list of one category from the "faq_list" string. Its "title" is copied, and
     * its "items" array, when present, becomes entries through FaqListResult.parseItems.
     */
    public void getFaqList(String categoryId, ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getFAQListData");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getFaqList(categoryId);
                if (resp != null && resp.isSuccess()) {
                    result = new FaqListResult();
                    JSONObject data = resp.toJson();
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                    }

                    JSONObject faqList = null;
                    String info = data.optString("faq_list");
                    if (!TextUtils.isEmpty(info)) {
                        faqList = new JSONObject(info);
                    }

                    if (faqList != null) {
                        ((FaqListResult)result).setTitle(faqList.optString("title"));

                        // An absent or non-array "items" leaves the item list unset rather than
                        // empty.
                        JSONArray items = faqList.optJSONArray("items");
                        if(items != null){
                            ((FaqListResult)result).setItems(FaqListResult.parseItems(items));
                        }
                    }
                } else if (callback != null) {
                    result = new FaqListResult();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new FaqListResult();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Submits the questionnaire answers in content together with the ids, version, language,
     * server, player and region that identify the submission; ApiService builds the request
     * itself.
     */
    public void submitQuestionnaire(Context cx, String distributeId, String questionnaireId, String questionnaireVersion, String questionnaireLanguage, String serverId, String playerId, String regionId, final String content, ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "submitQuestionnaireData");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                HttpResponse resp = mService.submitQuestionnaire(cx, distributeId, questionnaireId, questionnaireVersion, questionnaireLanguage, serverId, playerId, regionId, content);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    // On a usable response the result's message is either "success" or the
                    // server's error_msg.
                    ApiResponse result = new ApiResponse();
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                        result.setMessage("success");
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    if (callback != null) {
                        ApiResponse result = new QuestionPage();
                        result.setSuccess(false);
                        result.setMessage("http request failed");
                        callback.onResult(result);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new QuestionPage();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Loads a questionnaire and flattens its pages into one ordered question array. "info" maps
     * page numbers, given as string keys, to arrays of questions. Pages are read in numeric order,
     * and within each page the first TRAILING item is moved last. QuestionPage.parse then builds
     * the result with the top-level title, description and display flags.
     */
    public void getQuestionnaire(String questionnaireId, String distributeId, ResultCallback callback) {
        Log.d(AicsHttpApi.TAG, "getQuestionnaireData");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getQuestionnaire(questionnaireId, distributeId);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    Log.d(AicsHttpApi.TAG, "getQuestionnaireData ret: " + data.toString());

                    // Error bodies give a plain ApiResponse that also carries the numeric
                    // error_code (0 when absent); this is the only method here that calls
                    // setErrorCode.
                    if (!hasNoError(data)) {
                        result = new ApiResponse();
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                        result.setErrorCode(data.optInt("error_code"));

                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        JSONObject info = data.optJSONObject("info");
                        if (info != null) {
                            // JSONObject keys come in no fixed order, so they are collected as
                            // integers and sorted: keys "10", "2", "1" become pages 1, 2, 10,
                            // where a string sort would give 1, 10, 2. A key that is not an
                            // integer throws NumberFormatException, which the outer catch reports.
                            List<Integer> pages = new ArrayList<>();
                            Iterator<String> iterator = info.keys();
                            while (iterator.hasNext()) {
                                String page = iterator.next();
                                pages.add(Integer.parseInt(page));
                            }
                            Collections.sort(pages);

                            JSONArray questions = new JSONArray();
                            for (Integer page : pages) {
                                // Each page value is read as text and parsed again, so this works
                                // whether the server sent an array or a string holding one.
                                JSONArray items = new JSONArray(info.optString(page.toString()));
                                // the first item of this type on a page is moved to the end of the page
                                int longPosition = -1;
                                // Only the first item whose type equals
                                // Question.QuestionType.TRAILING is found; any later items of that
                                // type keep their places.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    if (item.optString("type").equals(Question.QuestionType.TRAILING)) {
                                        longPosition = i;
                                        break;
                                    }
                                }

                                // Example: page [A, T, B, T2], with T the first trailing item,
                                // becomes [A, B, T2, T]; T is removed and appended and the rest
                                // keep their order.
                                if (longPosition != -1) {
                                    JSONObject temp = items.getJSONObject(longPosition);
                                    items.remove(longPosition);
                                    items.put(temp);
                                }

                                for (int i = 0; i < items.length(); i++) {
                                    questions.put(items.optJSONObject(i));
                                }
                            }

                            if(callback != null){
                                // can_commit defaults to true when absent, while the three display
                                // flags default to false and the text fields to "".
                                result = QuestionPage.parse(questions,
                                        data.optString("title"),
                                        data.optString("describe"),
                                        data.optString("version"),
                                        data.optString("language_code"),
                                        data.optBoolean("can_commit", true),
                                        data.optString("reason"),
                                        data.optBoolean("display_question_title"),
                                        data.optBoolean("display_question_number"),
                                        data.optBoolean("display_question_tag"));
                                // QuestionPage.parse may return null; that becomes a failed
                                // QuestionPage with a fixed message rather than a null callback
                                // argument.
                                if(result != null){
                                    result.setSuccess(true);
                                    result.setMessage("get questionnaire config success");
                                }else {
                                    result = new QuestionPage();
                                    result.setSuccess(false);
                                    result.setMessage("null QuestionnaireBean");
                                }

                                callback.onResult(result);
                            }
                        } else {
                            // A success body with no "info" object is still reported as a failure.
                            if (callback != null) {
                                result = new QuestionPage();
                                result.setSuccess(false);
                                result.setMessage("info empty");

                                callback.onResult(result);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        result = new QuestionPage();
                        result.setSuccess(false);
                        result.setMessage("http request failed");

                        callback.onResult(result);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse result = new QuestionPage();
                    result.setSuccess(false);
                    result.setMessage(e.getMessage());
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Loads a form definition from the "form" string into a FieldParser, with its item list built
     * by FieldParser.parseFieldList. As in the other loaders, an error body still gets its form
     * fields copied.
     */
    public void getForm(String formId, ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getFormData");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getForm(formId);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    // The form's "title", "submitText" and "formShowId" are stored under the same
                    // names. They are set only when "form" parses.
                    // The options are set only when an "items" array exists.
                    result = new FieldParser();
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                    }

                    JSONObject form = null;
                    String info = data.optString("form");
                    if (!TextUtils.isEmpty(info)) {
                        form = new JSONObject(info);
                    }

                    if (form != null) {
                        JSONArray items = form.optJSONArray("items");
                        if(items != null){
                            ((FieldParser)result).setOptions(FieldParser.parseFieldList(items));
                        }
                        ((FieldParser)result).setTitle(form.optString("title"));
                        ((FieldParser)result).setSubmitText(form.optString("submitText"));
                        ((FieldParser)result).setFormShowId(form.optString("formShowId"));

                    }
                } else if (callback != null) {
                    result = new FieldParser();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new FieldParser();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Reads the unread message count from the top level of the body rather than from a nested
     * string.
     */
    public void getUnreadMessageCount(ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getUnreadMessageCount");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;
                HttpResponse resp = mService.getUnreadMessageCount();
                if (resp != null && resp.isSuccess()) {
                    // The count is set even on an error body, so a failed result reports 0 unless
                    // the server also sent unread_message_count.
                    result = new StatusResponse();

                    JSONObject data = resp.toJson();
                    Log.d(AicsHttpApi.TAG, "getUnreadMessageCount->"+data.toString());

                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                    }

                    ((StatusResponse)result).setUnreadCount(data.optInt("unread_message_count", 0));
                } else if (callback != null) {
                    result = new StatusResponse();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new StatusResponse();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Loads the look of the redemption-code dialog from the "redemption_config" string into a
     * ComponentTheme. "titleConfig" fills headerStyle, and "contentConfig" fills styles with its
     * title, input box, redeem button and instructions parts. Failure reaches the callback as a
     * null argument.
     */
    public void getRedemptionCodePage(String configId, ApiCallback callback){
        Log.d(AicsHttpApi.TAG, "getRedemptionCodePageData");
        BackgroundExecutor.getInstance().execute(() -> {
            // Declared outside the try so the finally block can deliver it. It stays null on a
            // failed request, an error body, an empty config, or invalid JSON in the config
            // string, which throws before the ComponentTheme is created.
            ComponentTheme result = null;
            try {

                HttpResponse resp = mService.getRedemptionConfig(configId);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();

                    // Here the error check gates all parsing, so an error body sends null rather
                    // than a failed result.
                    if (hasNoError(data)) {
                        String info = data.optString("redemption_config");
                        if (!TextUtils.isEmpty(info)) {
                            JSONObject form = new JSONObject(info);
                            result = new ComponentTheme();
                            // Base fields such as success, code and message are read from the
                            // outer response object, not from the nested config. This compiles
                            // only because ComponentTheme is accepted by parseBaseResult as an
                            // ApiResponse2.
                            parseBaseResult(result, data);

                            JSONObject titleCfg = form.optJSONObject("titleConfig");
                            if(titleCfg != null){
                                ComponentTheme.HintStyle hintStyle = new ComponentTheme.HintStyle();
                                // Server keys differ from field names: backgroundImg fills
                                // backgroundImage, and cancelButtonImg and cancelButtonPosition
                                // fill the close-button fields; parseTextStyle copies the shared
                                // text keys.
                                hintStyle.backgroundImage = titleCfg.optString("backgroundImg");
                                hintStyle.closeButtonImage = titleCfg.optString("cancelButtonImg");
                                hintStyle.closeButtonPosition = titleCfg.optString("cancelButtonPosition");
                                parseTextStyle(hintStyle, titleCfg);
                                result.headerStyle = hintStyle;
                            }

                            // Each nested config object is optional; a missing one leaves the
                            // matching style field null, so the theme may be only partly filled.
                            JSONObject contentCfg = form.optJSONObject("contentConfig");
                            if(contentCfg != null){
                                ComponentTheme.StyleSet styleSet = new ComponentTheme.StyleSet();
                                styleSet.backgroundImage = contentCfg.optString("backgroundImg");

                                JSONObject title = contentCfg.optJSONObject("contentTitle");
                                if(title != null){
                                    ComponentTheme.TextStyle ts = new ComponentTheme.TextStyle();
                                    parseTextStyle(ts, title);
                                    styleSet.textStyle = ts;
                                }

                                JSONObject input = contentCfg.optJSONObject("contentInput");
                                if(input != null){
                                    ComponentTheme.BoxStyle bs = new ComponentTheme.BoxStyle();
                                    // All style values, radius and colors included, are kept as
                                    // strings.
                                    bs.fillColor = input.optString("bgColor");
                                    bs.cornerRadius = input.optString("bgRadius");
                                    bs.placeholderColor = input.optString("placeHolderColor");
                                    bs.placeholderText = input.optString("placeHolderText");
                                    parseTextStyle(bs, input);
                                    styleSet.boxStyle = bs;
                                }

                                JSONObject redeemBtn = contentCfg.optJSONObject("redeemButton");
                                if(redeemBtn != null){
                                    ComponentTheme.ShadowStyle ss = new ComponentTheme.ShadowStyle();
                                    ss.backgroundImage = redeemBtn.optString("backgroundImg");
                                    parseTextStyle(ss, redeemBtn);
                                    styleSet.shadowStyle = ss;
                                }

                                JSONObject instructions = contentCfg.optJSONObject("contentInstructions");
                                if(instructions != null){
                                    ComponentTheme.TextStyle ts = new ComponentTheme.TextStyle();
                                    parseTextStyle(ts, instructions);
                                    styleSet.labelStyle = ts;
                                }

                                result.styles = styleSet;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged here; the finally block still runs the callback, with
                // whatever result holds.
                ExceptionLogger.logException(e);
            } finally {
                // trans code result and data to callback result
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Redeems a code for the given server, player and config; parseBaseResult copies the whole
     * reply body into an ApiResponse2, so success and the messages come straight from the server's
     * fields.
     */
    public void verifyRedemptionCode(Context cx, String code, String serverId, String playerId, String configId, ApiCallback callback){
        BackgroundExecutor.getInstance().execute(() -> {
            ApiResponse2 result = null;
            try {

                HttpResponse resp = mService.redeemCode(cx, code, serverId, playerId, configId);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    // A result is built for any successful HTTP response, including one whose body
                    // reports an error; only a failed request or an exception leaves it null.
                    result = new ApiResponse2();
                    parseBaseResult(result, data);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            } finally {
                // trans code result and data to callback result
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Resolves service addresses through batchLocate. On success the message carries the assembled
     * support-service URL, and the collector URL is also stored in
     * AicsState.UserInfo.logServerUrl.
     */
    public void getServerAddress(String nameAddress,ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "getAicsServerAddress");
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ApiResponse result = null;

                HttpResponse resp = mService.batchLocate(nameAddress);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();

                    result = new ApiResponse();
                    if (!hasNoError(data)) {
                        result.setSuccess(false);
                        result.setMessage(data.optString("error_msg"));
                    } else {
                        result.setSuccess(true);
                        // A missing "servers" or "aics" object still gives success true with an
                        // empty message, so callers need to check the address text as well as the
                        // flag.
                        JSONObject servers = data.optJSONObject("servers");
                        String addrInfo = "";
                        if (servers != null) {
                            JSONObject aics = servers.optJSONObject("aics");
                            if (aics != null) {
                                addrInfo = aics.optString("schema", "") + "://"
                                        + aics.optString("host", "") + ":"
                                        + aics.optString("https_port", "")
                                        + aics.optString("path", "");
                            }

                            JSONObject collector = servers.optJSONObject("collector");
                            if (collector != null) {
                                // Written to shared static state from the executor task, and only
                                // when a collector entry exists; otherwise the earlier value
                                // stays.
                                AicsState.UserInfo.logServerUrl = collector.optString("schema", "") + "://"
                                        + collector.optString("host", "") + ":"
                                        + collector.optString("https_port", "")
                                        + collector.optString("path", "");
                            }
                        }
                        result.setMessage(addrInfo);
                    }

                } else if (callback != null) {
                    result = new ApiResponse();
                    result.setSuccess(false);
                    result.setMessage("http request failed");
                }

                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new ApiResponse();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Posts a prepared JSON log body to a caller-supplied URL through HttpUtils.post rather than
     * ApiService, then applies the same error_msg check to the reply text.
     */
    public void uploadLogToServer(String logUrl,String jsonBody,ResultCallback callback){
        Log.d(AicsHttpApi.TAG, "uploadLogToServer");

        BackgroundExecutor.getInstance().execute(() -> {
            try {
                String result = HttpUtils.post(logUrl, jsonBody);
                // A null or empty reply is a failure with a fixed message; a reply that is not
                // JSON makes JSONObject throw and is reported through the catch.
                if (result != null && !result.isEmpty()) {
                    JSONObject data = new JSONObject(result);
                    ApiResponse r = new ApiResponse();
                    if (!hasNoError(data)) {
                        r.setSuccess(false);
                        r.setMessage(data.optString("error_msg"));
                    } else {
                        r.setSuccess(true);
                    }

                    if (callback != null) {
                        callback.onResult(r);
                    }
                }else {
                    if (callback != null) {
                        ApiResponse r = new ApiResponse();
                        r.setSuccess(false);
                        r.setMessage("uploadLogToServer failed.result is null or empty");
                        callback.onResult(r);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    ApiResponse r = new ApiResponse();
                    r.setSuccess(false);
                    r.setMessage(e.getMessage());
                    callback.onResult(r);
                }
            }
        });
    }

    /**
     * Reports an event on a FAQ detail without a callback: the reply is only logged, and failures
     * go only to ExceptionLogger, never back to the caller.
     */
    public void reportFaqDetailTap(String faqId, String event) {
        Log.d(AicsHttpApi.TAG, "faqDetailTap..." + "event: " + event + ", faqId: " + faqId);
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                HttpResponse resp = mService.sendFaqTap(faqId, event);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    Log.d(AicsHttpApi.TAG, "FaqDetailTap resp: " + data.toString());
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        });
    }

    /**
     * Sends a network diagnosis text the same way, with no callback; the full content is also
     * written to the debug log before sending.
     */
    public void uploadNetDiagnose(String result) {
        Log.d(AicsHttpApi.TAG, "netDiagnoseUpload..." + "content: " + result);
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                HttpResponse resp = mService.sendNetDiagnosis(result);
                if (resp != null && resp.isSuccess()) {
                    JSONObject data = resp.toJson();
                    Log.d(AicsHttpApi.TAG, "netDiagnoseUpload resp: " + data.toString());
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        });
    }


    /**
     * Returns false only when the top-level "error_msg" reads as a non-empty string:
     * {"error_msg":"bad"} gives false, while {} or {"error_msg":""} gives true. A non-empty
     * top-level value always appears in the text, so the outcome follows that value.
     */
    private boolean hasNoError(JSONObject data) {
        return data.toString().contains("error_msg") && !TextUtils.isEmpty(data.optString("error_msg")) ? false : true;
    }

    /**
     * Copies the five base fields from the top level of data. optBoolean gives false and optString
     * gives "" for missing keys, so an empty body reads as an unsuccessful result with empty
     * messages; error_code is kept here as a string.
     */
    private void parseBaseResult(ApiResponse2 result, JSONObject data) {
        result.success = data.optBoolean("success");
        result.code = data.optString("code");
        result.errorMsg = data.optString("error_msg");
        result.errorCode = data.optString("error_code");
        result.message = data.optString("message");
    }

    /**
     * Copies the shared text keys onto any TextStyle, including the hint, box and shadow styles
     * passed in above; the "fontSize" key is stored in size.
     */
    private void parseTextStyle(ComponentTheme.TextStyle textStyle, JSONObject data){
        textStyle.color = data.optString("color");
        textStyle.text = data.optString("text");
        textStyle.fontWeight = data.optString("fontWeight");
        textStyle.size = data.optString("fontSize");
    }
}
