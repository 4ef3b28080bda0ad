/*
 * Lists the user's recharge orders, fetched over the WebSocket, and lets the user send feedback
 * about an order. sendRequest stores each callback in pendingCallbacks under its message id. The
 * handler that registerPushListener puts in the global AicsState.channel routes replies to those
 * callbacks, fills the list when a records result answers a stored query, and tracks chat messages
 * in AicsState.pendingMessages. On start, a status request checks whether an evaluation is still
 * owed: if so, a dialog points to the chat screen; otherwise the records are requested.
 */
package com.renrovan.aics.ui.activity;

import app.api.ChatMessage;

import app.api.RecordPage;

import callback.ResponseCallback;

import app.questionnaire.RechargeRecordAdapter;

import app.ui.BaseActivity;

import dialog.ConfirmDialog;

import dialog.LoadingDialog;

import emoji.EmojiParser;

import aics.AicsState;
import aics.AicsUtils;
import aics.BackgroundExecutor;
import aics.ResourceUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrovan.aics.websocket.WebSocketService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity {

    /**
     * 1-based count of pages shown; the list shows the first pageSize * pageIndex records.
     */
    private int pageIndex = 1;
    private String url;
    private ListView listView;
    private RechargeRecordAdapter adapter;
    private RecordPage rechargePage;
    /**
     * Keyed by request message id; sendRequest adds entries and the push handler looks them up.
     */
    private final Map pendingCallbacks = new HashMap<>();
    /**
     * The handler this screen installed, kept so onDestroy can tell whether the global slot still
     * holds it.
     */
    private AicsState.MessageChannel pushListener;

    private LoadingDialog loadingDialog;
    private ConfirmDialog forceEvaluateDialog;

    /**
     * Builds the evaluate dialog and asks for the session status. If the status reports not
     * evaluated, the dialog is shown, and its right button opens IMActivity with
     * should_pull_evaluation_page set. In every other case, including a failed request or a
     * missing status, the records are loaded. checkAndSubmitRecharge shows the same dialog again.
     */
    private void showForceEvaluateDialog() {
        forceEvaluateDialog = new ConfirmDialog(this);
        forceEvaluateDialog.setTitle(getStringByName("tgs_aics_force_evaluate_title"));
        forceEvaluateDialog.setMessage(getStringByName("tgs_aics_force_evaluate_content"));
        forceEvaluateDialog.setLeftButton(getStringByName("tgs_aics_force_evaluate_left_btn_text"), v -> forceEvaluateDialog.dismiss());
        forceEvaluateDialog.setRightButton(getStringByName("tgs_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceEvaluateDialog.dismiss();
                Intent intent = new Intent(RechargeRecordActivity.this, IMActivity.class);
                intent.putExtra("should_pull_evaluation_page", true);
                RechargeRecordActivity.this.startActivity(intent);
            }
        });
        ChatMessage statusRequest = ChatMessage.createStatusRequest();
        sendRequest(statusRequest, (flag, code, msg, response) -> runOnUiThread(() -> {
            hideLoading();
            if (flag) {
                if (response.getStatus() != null && !response.getStatus().isEvaluated()) {
                    if (!forceEvaluateDialog.isShowing()) {
                        forceEvaluateDialog.show();
                    }
                } else {
                    reloadRecords();
                }
            } else {
                reloadRecords();
            }
        }));
    }

    @Override
    protected String getLayoutName(){
        return "tgs_aics_activity_recharge_record";
    }

    @Override
    protected void initViews() {
        ViewGroup rootViewGroup = (ViewGroup) findViewByName("tgs_aics_faq_recharge_query_root_layout");
        setBackgroundImage(rootViewGroup, true);
        url = getIntent().getStringExtra("url");
        registerPushListener();
        // registerPushListener runs first, so the reply to the status request sent here has a
        // handler to route it.
        showForceEvaluateDialog();
        listView = (ListView) findViewByName("tgs_aics_recharge_record_lv");
        adapter = new RechargeRecordAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
        setTitle(getStringByName("tgs_aics_recharge_query_title"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel is installed again only when the slot is empty; a different handler already
        // there is left in place.
        if (AicsState.channel == null) {
            registerPushListener();
        }
    }

    @Override
    protected void onDestroy() {
        // The global slot is cleared only while it still holds this screen's listener.
        if (pushListener != null && AicsState.channel == pushListener) {
            AicsState.channel = null;
        }
        pushListener = null;
        super.onDestroy();
    }

    /**
     * Shows the first page, adds a header with the recent-days and record-limit tip and, when
     * records exceed one page, a footer whose button grows the list a page at a time. Example:
     * pageSize 10 and 25 records show 10; a tap sets pageIndex 2 and shows 20; the next makes 30,
     * which is not below 25, so all 25 appear and the footer hides.
     */
    private void setupListHeaderFooter() {
        // When all records fit on one page the whole list is used, since getCurrentPageItems would
        // call subList past the list's size.
        if (rechargePage.getPageSize() >= rechargePage.getRecords().size()) {
            adapter.setRecords(rechargePage.getRecords());
        } else {
            adapter.setRecords(getCurrentPageItems());
        }

        View headView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_recharge_record_list_head"), null);
        TextView tips = (TextView) headView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_recharge_record_tips"));
        String recentDays = String.format(
                getStringByName("tgs_aics_recharge_query_tips"),
                rechargePage.getRecentDays(),
                rechargePage.getMaxRecordLimit());
        tips.setText(recentDays);
        listView.addHeaderView(headView);
        if (rechargePage.getRecords() != null
                && rechargePage.getRecords().size() > 0
                && rechargePage.getRecords().size() > rechargePage.getPageSize()) {
            View footView = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_recharge_record_list_foot"), null);
            footView.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_load_more_btn")).setOnClickListener(v -> {
                // Once every record is shown, further taps do nothing.
                if (adapter.getCount() < rechargePage.getRecords().size()) {
                    pageIndex = pageIndex + 1;
                    if (rechargePage.getPageSize() * pageIndex < rechargePage.getRecords().size()) {
                        adapter.setRecords(getCurrentPageItems());
                    } else {
                        adapter.setRecords(rechargePage.getRecords());
                        footView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            listView.addFooterView(footView);
        }
    }

    /**
     * Parses emoji in the HTML, then puts a ClickableSpan over the range of each URL span so links
     * open through openFaqUrl.
     */
    private CharSequence formatHtml(String html) {
        EmojiParser emojiParser = new EmojiParser();
        CharSequence text = emojiParser.parse(html);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, text.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            bindUrlSpan(spannableStringBuilder, urlSpan);
        }

        return spannableStringBuilder;
    }

    /**
     * Returns a subList view; callers keep pageSize * pageIndex within the list size.
     */
    private List getCurrentPageItems() {
        return rechargePage.getRecords().subList(0, rechargePage.getPageSize() * pageIndex);
    }

    /**
     * Sends the records query. Its callback only hides the loader, because the records come in a
     * separate push whose query id matches this request, handled in registerPushListener.
     */
    private void reloadRecords() {
        showLoading();
        ChatMessage requestMessage = ChatMessage.createRechargeRecordRequest(
                this.url, getUrlProvider(this.url));
        sendRequest(requestMessage, (flag, code, msg, response) -> runOnUiThread(() -> {
            try {
                hideLoading();
            } catch (Exception ignored) {
                // ignore
            }
        }));
    }

    /**
     * Installs the one global message handler and checks in order. A stored callback for the
     * message id with a result is invoked. Else a records result answering one of this screen's
     * requests is shown on the UI thread. Else a withdrawn chat removes the matching pending
     * message. Else a chat message is queued. Every callback here switches to the UI thread
     * through runOnUiThread.
     */
    private void registerPushListener() {

        AicsState.channel = message -> {
            ResponseCallback callback = (ResponseCallback) RechargeRecordActivity.this.pendingCallbacks.get(message.getMessageId());
            if (callback != null && message.getResult() != null) {
                callback.onResponse(
                        message.getResult().getSuccess(),
                        message.getResult().getErrorCode(),
                        message.getResult().getErrorMsg(),
                        message);
            } else if (message.getMessageContent().getRechargeRecordsResult() != null
                    && RechargeRecordActivity.this.pendingCallbacks.containsKey(
                    message.getMessageContent().getRechargeRecordsResult().getQueryMessageId())) {
                runOnUiThread(() -> {
                    rechargePage = message.getMessageContent().getRechargeRecordsResult();
                    if (rechargePage != null
                            && !TextUtils.isEmpty(rechargePage.getQueryTips())) {
                        // The tips icon is wired only when the server sends tips text.
                        setRightIconClick(v -> showTipsDialog(rechargePage.getQueryTips()));
                    }
                    if (rechargePage != null
                            && rechargePage.getRecords() != null
                            && rechargePage.getRecords().size() > 0) {
                        setupListHeaderFooter();
                    } else {
                        // With no records the error layout replaces the list.
                        showErrorLayout(false);
                    }
                });
            } else if (message.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                Iterator<ChatMessage> iterator = AicsState.pendingMessages.iterator();
                while (iterator.hasNext()) {
                    ChatMessage msg = iterator.next();
                    if (msg.getMessageId().equals(message.getMessageId())) {
                        // Only the first message with that id is removed, and the loop breaks at
                        // once, so the iterator is not advanced after the list changes.
                        AicsState.pendingMessages.remove(msg);
                        break;
                    }
                }
            } else if (message.getType() == ChatMessage.MessageType.CHAT) {
                AicsState.pendingMessages.add(message);
            }
        };
        pushListener = AicsState.channel;
    }

    /**
     * The callback is stored before sending so a fast reply finds it. Without a WebSocket service
     * the callback fires at once on the calling thread, with false, code -1 and a null response.
     */
    private void sendRequest(ChatMessage message, ResponseCallback callback) {
        this.pendingCallbacks.put(message.getMessageId(), callback);
        WebSocketService webSocketService = AicsState.webSocketService;
        if (webSocketService != null) {
            webSocketService.sendMessage(ChatMessage.toJson(message));
        } else {
            Log.e("aics.RRecordActivity", "sendMessage null webSocketService");
            callback.onResponse(false, -1, "Null WebSocketService", (ChatMessage) null);
        }
    }

    /**
     * Sends feedback about one order; on success it opens IMActivity, otherwise it shows the
     * server's message as a toast. The loader from showLoadingDialog is closed first if it is
     * still showing.
     */
    public void submitRecharge(RecordPage.OrderRecord record) {
        ChatMessage requestMessage = ChatMessage.createRechargeRecordFeedback(record, getUrlProvider(url));
        sendRequest(requestMessage, (flag, code, msg, response) -> runOnUiThread(() -> {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (flag) {
                    startActivity(new Intent(RechargeRecordActivity.this, IMActivity.class));
                } else {
                    AicsUtils.showToast(RechargeRecordActivity.this, msg);
                }
            } catch (Exception ignored) {}
        }));
    }

    /**
     * Asks for the status again before sending feedback. When an evaluation is still owed, the
     * loader closes and the evaluate dialog appears. In every other case, including a failed
     * request, submitRecharge goes ahead.
     */
    public void checkAndSubmitRecharge(RecordPage.OrderRecord record) {
        showLoadingDialog();
        ChatMessage statusRequest = ChatMessage.createStatusRequest();
        sendRequest(statusRequest, (flag, code, msg, response) -> runOnUiThread(() -> {
            if (flag
                    && response.getStatus() != null
                    && !response.getStatus().isEvaluated()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!forceEvaluateDialog.isShowing()) {
                    forceEvaluateDialog.show();
                }
            } else {
                submitRecharge(record);
            }
        }));
    }

    /**
     * Covers the same range with the same flags as the URL span, so taps on the link text reach
     * openFaqUrl.
     */
    private void bindUrlSpan(SpannableStringBuilder spannableStringBuilder, URLSpan urlSpan) {
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openFaqUrl(urlSpan.getURL(), "", false);
            }
        }, start, end, flags);
    }

    /**
     * A bottom sheet that is as wide as the screen and half as tall. The HTML is wrapped in a
     * small document with zero paragraph margins and parsed on BackgroundExecutor, and the text is
     * set on the UI thread, so the dialog can appear before its text.
     */
    private void showTipsDialog(String tipsHtml) {
        Dialog dialog = new Dialog(this, ResourceUtils.getStyleId(this, "BottomDialog"));
        View parent = LayoutInflater.from(this).inflate(getIdByName("tgs_aics_layout_bottom_tips_dialog"), null);
        TextView tipsText = parent.findViewById(ResourceUtils.getIdResId(this, "tgs_aics_tips_txt"));
        // Without this movement method, the ClickableSpans from formatHtml would get no taps.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        BackgroundExecutor.getInstance().execute(() -> {
            String htmlContent = "<!DOCTYPE html><html><head><style>p { margin: 0; }</style></head><body>"
                    + tipsHtml
                    + "</body></html>";
            CharSequence formatHtml = formatHtml(htmlContent);
            runOnUiThread(() -> tipsText.setText(formatHtml));
        });

        dialog.setContentView(parent);
        // setContentView comes first because it gives parent the layout params changed here.
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        parent.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(ResourceUtils.getStyleId(this, "BottomDialog_Animation"));
        dialog.show();
    }


    /**
     * Replaces any loader that is showing with a new one and closes it after 8000 ms even if no
     * reply comes. Example: a reply at 2 s closes it through submitRecharge or the status check;
     * with no reply the timer closes it at 8 s.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            new Handler().postDelayed(() -> {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }, 8000L);
        } catch (Exception ignored) {}
    }
}
