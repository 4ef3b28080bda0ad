/*
 * Shows one FAQ article in a web view and lets the user rate it as solved or unsolved once.
 * initViews finds the views, registers a broadcast receiver and calls loadWithSession. That either
 * verifies the session first or, when a token already exists, makes sure the WebSocket service is
 * running before fetching the article. The fetch result comes back through onDetailResult, which
 * moves to the UI thread so showDetail can wrap the title and content in an HTML page. Session
 * token, socket client, message listener and message list all live in the shared AppState; back
 * press tears down the service, receiver and web view before returning RESULT_OK.
 */
package com.t4f.aics.ui.activity;

import common.AppState;
import common.AppUtils;
import common.AuthManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import base.BaseActivity;

import com.t4f.aics.websocket.WebSocketService;

import model.ApiResult;
import model.ArticleResult;
import model.ChatMessage;
import model.ChatMessage.MessageType;

import network.ApiClient;

public class FAQDetailActivity extends BaseActivity {
    private RadioButton solvedButton;
    private RadioButton unsolvedButton;
    private WebView richTextView;
    /**
     * Resolved article URL, kept so the tap and feedback events are posted against the same
     * address the article was fetched from.
     */
    private String faqUrl;
    private LinearLayout rootLayout;

    /**
     * Set only when this activity starts the service itself; onBackPressed stops the service
     * through it and onDestroy unbinds through serviceConnection.
     */
    private Intent serviceIntent;
    private ServiceConnection serviceConnection;
    /**
     * Empty intent handed back with RESULT_OK when the user leaves with back.
     */
    private final Intent resultIntent = new Intent();
    /**
     * Holds "solved" or "unsolved" after the first submission; feedbackSubmitted locks out further
     * submissions.
     */
    private String currentFeedback;
    private boolean feedbackSubmitted = false;

    // Swallows long clicks so the web view shows no text selection menu.
    private static boolean consumeLongClick(View v) {
        return true;
    }

    /**
     * The radio button has already toggled when this runs, so a rejected repeat must re-check the
     * earlier choice. Example: solved is sent, then the user taps unsolved; this call re-checks
     * solved, unchecks unsolved and shows the already-submitted toast.
     */
    private void submitFeedback(String status) {
        if (feedbackSubmitted) {
            // Feedback can only be sent once; restore the previously chosen option.
            if (this.currentFeedback.equals("solved")) {
                this.solvedButton.setChecked(true);
                this.unsolvedButton.setChecked(false);

            } else if (this.currentFeedback.equals("unsolved")) {
                this.solvedButton.setChecked(false);
                this.unsolvedButton.setChecked(true);
            }
            AppUtils.showToast(this, getStringByKey("t4f_aics_faq_detail_has_submit_feedback"));
            return;
        }
        // The flag is set before the event is posted, so a second tap while the request is in
        // flight is rejected as well.
        this.feedbackSubmitted = true;
        ApiClient.getInstance().postEvent(this, this.faqUrl, status);
        this.currentFeedback = status;
    }

    private void reportTap() {
        ApiClient.getInstance().postEvent(this, this.faqUrl, "tap");
    }

    private void setupWebView(WebView richText) {
        if (richText == null) {
            return;
        }
        richText.setBackgroundColor(Color.TRANSPARENT);
        richText.setOnLongClickListener(v -> consumeLongClick(v));

        // Every link tapped inside the article is routed to openUrl, and returning true stops the
        // web view from navigating itself.
        richText.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(url, "", false);
                return true;
            }
        });
    }

    private void loadFaq() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        this.faqUrl = resolveUrl(url);
        // The tap event is posted before the article request starts, so it is sent whether or not
        // the fetch succeeds.
        reportTap();
        ApiClient.getInstance().fetchArticle(this, resolveUrl(url), result -> onDetailResult(result));
    }

    private void loadWithSession() {
        // Without a token the article load waits for onSessionResult. With a token the service is
        // started only when no socket client exists yet, so reloads do not start a second one.
        if (TextUtils.isEmpty(AppState.Session.token)) {
            AuthManager.verifySession(result -> onSessionCallback(result));
        } else {
            if (AppState.socketClient == null) {
                startWebSocketService();
            }
            loadFaq();
        }
    }

    private void registerMessageHandler() {
        // Replaces the single global listener; onActivityResult calls this again so this screen's
        // handler is current after a child activity returns.
        AppState.messageListener = message -> handleChatMessage(message);
    }

    private void startWebSocketService() {
        serviceIntent = new Intent(this, WebSocketService.class);
        startService(serviceIntent);
        // The bound service is published in AppState.socketClient so loadWithSession and other
        // screens can see it, and it is cleared again on disconnect.
        bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                AppState.socketClient = ((WebSocketService.WebSocketBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppState.socketClient = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Null or failed results show the error status, empty content shows the empty status, and any
     * other successful non-article result only hides the loader. Exceptions are caught and also
     * just hide the loader.
     */
    private void showDetail(ApiResult result) {
        try {
        if (result == null || !result.isSuccess()) {
            hideLoading();
            showStatus(true);
        } else {
            if (result instanceof ArticleResult) {
                ArticleResult detailResult = (ArticleResult) result;
                String article = detailResult.getContent();
                if (TextUtils.isEmpty(article)) {
                    hideLoading();
                    showStatus(false);
                } else {
                    // The trailing break leaves space below the article body.
                    article = article + "<br/>";
                    // The page has a style that zeroes paragraph margins, then a bold 16px title
                    // paragraph, a blank line and the article HTML.
                    StringBuilder html = new StringBuilder();
                    html.append("<!DOCTYPE html><html>");
                    html.append("<head>");
                    html.append("<style>");
                    html.append("p { ");
                    html.append("margin: 0;");
                    html.append(" }");
                    html.append("</style>");
                    html.append("</head>");
                    html.append("<body>");
                    html.append("<p style=\"font-size:16px;\">");
                    html.append("<b>");
                    html.append(detailResult.getTitle());
                    html.append("</b></p>");
                    html.append("<br/>");
                    html.append(article);
                    html.append("</body>");
                    html.append("</html>");
                    hideLoading();
                    richTextView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
                }
            } else {
                hideLoading();
            }
        }
        } catch(Exception ex){
            hideLoading();
        }
    }

    private void onDetailResult(ApiResult result) {
        // API callbacks may arrive off the main thread, so view work is posted with runOnUiThread.
        runOnUiThread(() -> showDetail(result));
    }

    private void onSessionResult(ApiResult result) {
        // A successful verification follows the same path as a present token in loadWithSession; a
        // failure shows the error status.
        if (result.isSuccess()) {
            if (AppState.socketClient == null) {
                startWebSocketService();
            }
            loadFaq();
        } else {
            showStatus(true);
        }
    }

    private void onSessionCallback(ApiResult result) {
        runOnUiThread(() -> onSessionResult(result));
    }

    /**
     * Static and touches only AppState.messages. A withdraw removes the first message with the
     * same id, and the break ends the loop right after removal so the iterator never advances over
     * the changed list. Other message types are ignored.
     */
    private static void handleChatMessage(ChatMessage message) {
        if (message.getType() == MessageType.CHAT_WITHDRAW) {
            for (ChatMessage item : AppState.messages) {
                if (item.getId().equals(message.getId())) {
                    AppState.messages.remove(item);
                    break;
                }
            }

        } else if (message.getType() == MessageType.CHAT) {
            AppState.messages.add(message);
        }
    }

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_faqdetail";
    }

    /**
     * On the game-name broadcast, re-enables refresh on the stored root layout.
     */
    class GameNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            enableRefresh(rootLayout, true);
        }
    }

    private GameNameReceiver gameNameReceiver;

    @Override
    protected void initViews() {
        registerMessageHandler();
        LinearLayout rootLayout = (LinearLayout)findViewByName("t4f_aics_faq_detail_root_layout");
        // Stored in a field so GameNameReceiver can reach the layout later.
        this.rootLayout = rootLayout;
        this.enableRefresh(rootLayout, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("t4f_aics_game_name_update");
        this.gameNameReceiver = new GameNameReceiver();
        // From API 34 a context-registered receiver must declare whether it is exported;
        // RECEIVER_EXPORTED lets broadcasts from other apps reach it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // It is registered on the application context, so it is unregistered in onBackPressed
            // or onDestroy.
            getApplicationContext().registerReceiver(this.gameNameReceiver, filter, Context.RECEIVER_EXPORTED );
        } else {
            getApplicationContext().registerReceiver(this.gameNameReceiver, filter);
        }

        WebView richTextView = (WebView) findViewByName("t4f_aics_faqdetail_richtext");
        this.richTextView = richTextView;
        setupWebView(richTextView);

        View contactUsButton = findViewByName("t4f_aics_faq_detail_contact_us");
        contactUsButton.setOnClickListener(view -> openContactUs(view));

        this.solvedButton = (RadioButton) findViewByName("t4f_aics_faqdetail_solved_btn");
        this.unsolvedButton = (RadioButton) findViewByName("t4f_aics_faqdetail_unsolved_btn");
        this.solvedButton.setOnClickListener(view -> onSolvedClick(view));
        this.unsolvedButton.setOnClickListener(view -> onUnsolvedClick(view));
        // Runs after every view is found, because the result paths use the web view and status
        // views.
        loadWithSession();
        setTitle(getStringByKey("t4f_aics_faq_detail_title"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        registerMessageHandler();
    }

    private void openContactUs(View view) {
        Intent intent = new Intent(this, IMActivity.class);
        startActivity(intent);
    }

    private void onSolvedClick(View view) {
        submitFeedback("solved");
    }

    private void onUnsolvedClick(View view) {
        submitFeedback("unsolved");
    }

    @Override
    public void onBackPressed() {
        // Failures while stopping or unregistering are swallowed so the web view teardown and
        // finish still run.
        try {
            if (this.serviceIntent != null) {
                stopService(this.serviceIntent);
            }
            if(this.gameNameReceiver != null){
                getApplicationContext().unregisterReceiver(this.gameNameReceiver);
                this.gameNameReceiver = null;
            }
        } catch (Exception ex) {
        }
        // The web view is blanked, its history and cache are cleared, and it is destroyed and
        // nulled so no further loads reach it.
        if (this.richTextView != null) {
            this.richTextView.loadUrl("about:blank");
            this.richTextView.clearHistory();
            this.richTextView.clearCache(true);
            this.richTextView.destroy();
            this.richTextView = null;
        }
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null here when onBackPressed already unregistered it, so it is not
        // unregistered twice.
        if (this.gameNameReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(this.gameNameReceiver);
            } catch (Exception ex) {
            }
            this.gameNameReceiver = null;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        // A reload repeats the session check instead of refetching directly, so an expired token
        // is verified again.
        this.clearState();
        loadWithSession();
    }
}
