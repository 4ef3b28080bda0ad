/*
 * Lists recharge records for a URL passed in the intent, talking to the server through the shared
 * WebSocketService. Each request goes through sendRequest, which stores its callback under the
 * message id in pendingCallbacks. Replies arrive in dispatchMessage through
 * AppState.messageListener. A reply with a status goes to its callback, a reply carrying a pending
 * record page goes to handleRecordInfo, and withdraw or chat messages update AppState.messageList.
 * At startup the screen first asks whether an evaluation is owed. If one is, it offers a dialog
 * leading to IMActivity; otherwise it requests the records, which are shown a page at a time with
 * a load-more footer.
 */
package com.t4f.aics.ui.activity;

import dialog.CancelConfirmDialog;
import dialog.LoadingDialog;

import util.AppState;
import util.AppUtils;
import util.ResourceUtil;
import util.TaskExecutor;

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
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import callback.SendCallback;

import com.t4f.aics.websocket.WebSocketService;

import html.HtmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.RecordAdapter;

import model.ChatMessage;
import model.RecordPage;

public class RechargeRecordActivity extends BaseActivity {

    private RecordAdapter adapter;
    private LoadingDialog loadingDialog;
    private String url;
    private RecordPage recordPage;
    private CancelConfirmDialog evaluateDialog;
    private ListView listView;
    /**
     * Number of pages currently shown, starting at one; multiplied by the page size to get how
     * many records the adapter holds.
     */
    private int pageIndex = 1;
    /**
     * Maps a sent message id to the SendCallback waiting for its reply; ids are also matched
     * against record-page ids in dispatchMessage.
     */
    private final Map pendingCallbacks = new HashMap<>();
    /**
     * The exact listener object this instance installed, kept so onDestroy can tell whether the
     * global slot still holds it.
     */
    private Object registeredListener;

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_recharge_record";
    }

    @Override
    protected void initView() {
        final ViewGroup rootView = (ViewGroup) findViewByName("t4f_aics_faq_recharge_query_root_layout");
        setRootLayout(rootView, true);
        url = getIntent().getStringExtra("url");

        registerMessageListener();

        initEvaluateDialog();

        listView = (ListView) findViewByName("t4f_aics_recharge_record_lv");
        this.adapter = new RecordAdapter(this, new ArrayList<>());
        this.listView.setAdapter(adapter);

        setTitleText(getStringRes("t4f_aics_recharge_query_title"));
    }

    private void registerMessageListener() {
        // The method reference creates a new object each time, so it is saved by identity in
        // registeredListener for the comparison in onDestroy.
        AppState.messageListener = RechargeRecordActivity.this::dispatchMessage;
        registeredListener = AppState.messageListener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers only when the global slot is empty; if another screen has installed its own
        // listener, this one does not take it back.
        if (AppState.messageListener == null) {
            registerMessageListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the global slot only if it still holds this instance's listener, so a listener
        // installed later by another screen survives.
        if (registeredListener != null && AppState.messageListener == registeredListener) {
            AppState.messageListener = null;
        }
        registeredListener = null;
        super.onDestroy();
    }

    /**
     * Shows a loading dialog and asks whether an evaluation is owed. If the reply says the result
     * is not yet evaluated, it swaps the loading dialog for the evaluate dialog. In every other
     * case (already evaluated, no result, or a failed send) it goes on to queryRecords, which
     * closes the loading dialog.
     */
    public void requestEvaluation(final RecordPage.RecordItem record) {
        showLoadingDialog();
        sendRequest(ChatMessage.createEvaluateRequest(), (success, code, msg, man) -> runOnUiThread(() -> {
            if (success) {
                if (man.getResult() != null && !man.getResult().isEvaluated()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!evaluateDialog.isShowing()) {
                        evaluateDialog.show();
                    }
                } else {
                    queryRecords(record);
                }
            } else {
                queryRecords(record);
            }
        }));
    }

    public void queryRecords(RecordPage.RecordItem record) {
        // Sends an evaluation request built from the record and the URL's signature. Success opens
        // IMActivity; failure shows the reply's message, which is "Null WebSocketService" when no
        // service exists. Any exception thrown while doing this is ignored.
        sendRequest(ChatMessage.createEvaluationRequest(record, getSignature(url)), (success, code, msg, man) -> runOnUiThread(() -> {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (success) {
                    startActivity(new Intent(RechargeRecordActivity.this, IMActivity.class));
                } else {
                    AppUtils.showToast(RechargeRecordActivity.this, msg);
                }
            } catch (Exception e) {
            }
        }));
    }

    /**
     * Builds the evaluate dialog and immediately sends the check for a pending evaluation.
     * registerMessageListener has already run in initView, so the reply can reach dispatchMessage.
     */
    private void initEvaluateDialog() {
        this.evaluateDialog = new CancelConfirmDialog(this);
        this.evaluateDialog.setTitle(getStringRes("t4f_aics_force_evaluate_title"));
        this.evaluateDialog.setContent(getStringRes("t4f_aics_force_evaluate_content"));

        evaluateDialog.setLeftButton(getStringRes("t4f_aics_force_evaluate_left_btn_text"), this::dismissEvaluateDialog);
        evaluateDialog.setRightButton(getStringRes("t4f_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateDialog.dismiss();
                final Intent intent = new Intent(RechargeRecordActivity.this, IMActivity.class);
                // Asks IMActivity to open its evaluation page via this boolean extra.
                intent.putExtra("should_pull_evaluation_page", true);
                startActivity(intent);
            }
        });

        // 查询是否需要评价
        sendRequest(ChatMessage.createEvaluateRequest(), (success, code, msg, man) -> runOnUiThread(() -> {
            // The progress indicator is hidden whatever the outcome, before deciding between the
            // dialog and the record request.
            dismissProgress();
            if (success) {
                if (man.getResult() != null && !man.getResult().isEvaluated()) {
                    if (!evaluateDialog.isShowing()) {
                        evaluateDialog.show();
                    }
                } else {
                    // Nothing to evaluate, or the check failed: fall through to loading the
                    // records.
                    requestRecords();
                }
            } else {
                requestRecords();
            }
        }));
    }

    private void requestRecords() {
        showProgress();
        // The callback only hides progress. The record page itself is handled by dispatchMessage
        // when a reply carries a record page whose id is still in pendingCallbacks.
        sendRequest(ChatMessage.createQueryRequest(url, getSignature(url)), (success, code, msg, man) -> runOnUiThread(this::hideLoading));
    }

    private void hideLoading() {
        // Any exception from dismissing the indicator is swallowed.
        try {
            dismissProgress();
        } catch (Exception e){

        }
    }

    private void dismissEvaluateDialog(final View view) {
        this.evaluateDialog.dismiss();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces any loading dialog already showing with a fresh one, and closes it automatically
     * after 8000 ms if no reply has done so first.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The timer acts on whichever dialog the field holds when it fires, not necessarily
            // the one created here.
            new Handler().postDelayed(RechargeRecordActivity.this::dismissLoading, 8000);
        }catch (Exception e){
        }
    }

    private void dispatchMessage(final ChatMessage man) {
        // Looks up the callback registered under this reply's id.
        final SendCallback callback = (SendCallback) pendingCallbacks.get(man.getId());
        if (callback != null && man.getStatus() != null) {
            // A status reply is unpacked into success flag, code and message for the waiting
            // callback.
            callback.onSendResult(man.getStatus().isSuccess(), man.getStatus().getCode(), man.getStatus().getMessage(), man);
        } else if (man.getPayload().getRecordPage() != null && pendingCallbacks.containsKey(man.getPayload().getRecordPage().getId())) {
            // Record pages touch views, so they are handled on the UI thread.
            runOnUiThread(() -> handleRecordInfo(man));

        } else if (man.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
            ChatMessage found = null;
            for (ChatMessage m : AppState.messageList) {
                if (m.getId().equals(man.getId())) {
                    found = m;
                    break;
                }
            }
            if (found != null) {
                AppState.messageList.remove(found);
            }

        } else if (man.getType() == ChatMessage.MessageType.CHAT) {
            // Plain chat messages are appended to the shared list; other message types are
            // dropped.
            AppState.messageList.add(man);
        }
    }

    private void sendRequest(final ChatMessage man, final SendCallback callback) {
        // Registered before sending so a reply that arrives quickly still finds its callback.
        pendingCallbacks.put(man.getId(), callback);
        final WebSocketService webSocketService = AppState.webSocketService;
        if (webSocketService != null) {
            webSocketService.sendMessage(ChatMessage.toJson(man));
        } else {
            Log.e("aics.RRecordActivity", "sendMessage null webSocketService");
            // With no service the callback runs at once, on the caller's thread, with code -1 and
            // a null message object, so callbacks must check success before using it.
            callback.onSendResult(false, -1, "Null WebSocketService", null);
        }
    }

    private void handleRecordInfo(final ChatMessage man) {
        // Kept in a field because paging and the tip action read it later.
        recordPage = man.getPayload().getRecordPage();
        if (recordPage != null && !TextUtils.isEmpty(recordPage.getTipUrl())) {
            setRightAction(RechargeRecordActivity.this::onTipClicked);
        }

        if (recordPage != null && recordPage.getRecords() != null && recordPage.getRecords().size() > 0) {
            addListHeaderAndFooter();
        } else {
            // A missing page or an empty record list shows the empty state instead of the list.
            setEmptyState(false);
        }
    }

    /**
     * With page size 10 and 25 records, the first 10 are shown and a load-more footer is added.
     * With 8 records all 8 are shown and no footer is added. A header always shows the total and
     * page counts.
     */
    private void addListHeaderAndFooter() {
        final List records;
        if (recordPage.getPageSize() >= recordPage.getRecords().size()) {
            records = recordPage.getRecords();
            adapter.updateData(records);
        } else {
            adapter.updateData(getPagedRecords());
        }
        // 添加表头
        final View listHead = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_recharge_record_list_head"), null);
        final TextView tipsTxt = listHead.findViewById(ResourceUtil.getId(this, "t4f_aics_recharge_record_tips"));
        String tips = getStringRes("t4f_aics_recharge_query_tips");
        // The tips string must hold two format slots, filled with the total count and then the
        // page count.
        tips = String.format(tips, recordPage.getTotalCount(), recordPage.getPageCount());
        tipsTxt.setText(tips);
        listView.addHeaderView(listHead);

        // The footer appears only when there are more records than fit on one page.
        if (recordPage.getRecords() != null && recordPage.getRecords().size() > 0 &&
                recordPage.getRecords().size() > recordPage.getPageSize()) {
            // 添加表尾
            final View listFooter = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_recharge_record_list_foot"), null);
            listFooter.findViewById(ResourceUtil.getId(this, "t4f_aics_load_more_btn")).setOnClickListener((view) -> onLoadMore(listFooter, view));
            listView.addFooterView(listFooter);
        }
    }

    private List getPagedRecords() {
        // Returns a view of the first pageSize × pageIndex records. Callers must keep that product
        // within the list size, or subList throws.
        return recordPage.getRecords().subList(0, recordPage.getPageSize() * pageIndex);
    }

    /**
     * With page size 10 and 25 records, the first tap raises pageIndex to 2 and shows 20 records.
     * The second tap raises it to 3; since 30 ≥ 25, it shows all 25 and hides the footer. The
     * count check stops any further increments.
     */
    private void onLoadMore(final View listFooter, final View btn) {
        if (adapter.getCount() < recordPage.getRecords().size()) {
            pageIndex++;
            if (recordPage.getPageSize() * pageIndex < recordPage.getRecords().size()) {
                this.adapter.updateData(getPagedRecords());
            } else {
                /* 分页数据全部展示 */
                this.adapter.updateData(recordPage.getRecords());
                // 隐藏继续加载按钮
                listFooter.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onTipClicked(final View view) {
        // This local shadows the field of the same name; it holds the page's tip text.
        String url = recordPage.getTipUrl();
        showTipsDialog(url);
    }

    private void showTipsDialog(final String url) {
        // Opens a full-width bottom sheet half the screen high. The tip HTML is parsed on
        // TaskExecutor, off the UI thread, and the text is filled in later.
        final Dialog dialog = new Dialog(this, ResourceUtil.getStyleId(this, "BottomDialog"));
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(getLayoutId("t4f_aics_layout_bottom_tips_dialog"), null);
        final TextView tipsTxt = view.findViewById(ResourceUtil.getId(this, "t4f_aics_tips_txt"));
        tipsTxt.setMovementMethod(LinkMovementMethod.getInstance());

        TaskExecutor.getInstance().execute(() -> RechargeRecordActivity.this.loadTipHtml(url, tipsTxt));

        dialog.setContentView(view);

        // setContentView has already attached the view with window layout params, so
        // getLayoutParams is non-null here.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 1920 px tall gives a sheet 960 px tall.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        view.setLayoutParams(layoutParams);

        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(ResourceUtil.getStyleId(this, "BottomDialog_Animation"));
        dialog.show();
    }

    private void loadTipHtml(final String html, final TextView tipsTxt) {
        // Wraps the tip text as the body of a small HTML document whose style removes paragraph
        // margins.
        final String s = "<!DOCTYPE html><html><head><style>p { margin: 0; }</style></head><body>" + html + "</body></html>";
        final CharSequence charSequence = parseHtml(s);
        runOnUiThread(() -> setTextSafely(tipsTxt, charSequence));
    }

    private static void setTextSafely(final TextView tipsTxt, final CharSequence charSequence) {
        tipsTxt.setText(charSequence);
    }

    private CharSequence parseHtml(final String s) {
        final HtmlParser htmlParser = new HtmlParser();
        final CharSequence charSequence = htmlParser.parse(s);

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        // Each URLSpan gets a ClickableSpan over the same range with the same flags, so tapping a
        // link calls openUrl with its address.
        final URLSpan[] urls = spannableStringBuilder.getSpans(0, charSequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            makeLinkClickable(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    private void makeLinkClickable(final SpannableStringBuilder spannableStringBuilder, final URLSpan span) {
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openUrl(span.getURL(), "", false);
            }
        }, start, end, flags);
    }
}
