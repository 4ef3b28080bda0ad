/*
 * Shows one FAQ entry as HTML in a WebView, lets the user mark it solved or unsolved once, and
 * keeps chat traffic flowing while the page is open. initViews wires the views, then calls
 * ensureLoggedIn, which confirms login when needed, starts the WebSocket service if none is bound,
 * and then calls getFAQDetail to load the entry and report a tap. It shares state with other
 * screens through static AicsState fields: the chat channel, the pending message list and the
 * bound service. Back navigation and onDestroy undo the service, receiver and WebView setup.
 */
package com.renrovan.aics.ui.activity;

import app.api.ChatMessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.renrovan.aics.websocket.WebSocketService;

import app.api.FaqDetailResult;
import app.http.AicsHttpApi;
import app.ui.BaseActivity;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.AicsUtils;

public class FAQDetailActivity extends BaseActivity {

    private final Intent resultIntent = new Intent();

    /**
     * Stays true after the first feedback submission, so later presses only restore the first
     * answer.
     */
    private boolean submitFeed = false;
    private RadioButton solved,unsolved;
    private WebView widget;
    private LinearLayout rootLayout;
    private String choice;
    private String id;
    private GameNameReceiver gameNameReceiver;
    private Intent serviceIntent;
    private ServiceConnection serviceConnection;

    private void getFAQDetail(){
        String url = getIntent().getStringExtra("url");
        // id must be set before reportTapEvent, which reads it.
        id = getUrlId(url);
        reportTapEvent();
        AicsHttpApi.getInstance().getFaqDetail(getUrlId(url), result -> {
            runOnUiThread(() -> {
                try
                {
                    if (result != null && result.isSuccess())
                    {
                        if (result instanceof FaqDetailResult)
                        {
                            // A successful non-FaqDetailResult only hides the spinner; no content
                            // or error layout appears.
                            FaqDetailResult faqDetailInfo = (FaqDetailResult) result;
                            String richText = faqDetailInfo.getContent();
                            if(!TextUtils.isEmpty(richText))
                            {
                                // Adds a line break after the content.
                                richText += "<br/>";
                                // The title becomes a bold 16px heading and the content becomes
                                // the HTML body. Paragraph margins are zeroed so the
                                // heading sits flush.
                                String finalContent = "<!DOCTYPE html><html><head><style>p { margin: 0; }</style></head><body><p style=\"font-size:16px;\"><b>" + faqDetailInfo.getTitle() + "</b></p><br/>" + richText
                                        + "</body></html>";

                                hideLoading();
                                // A null base URL means relative links in the content have no base
                                // to resolve against.
                                widget.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", null);
                            }
                            else
                            {
                                hideLoading();
                                // Empty content counts as a successful response, so the error
                                // layout is shown with false rather than true.
                                showErrorLayout(false);
                            }
                        }
                        else
                        {
                            hideLoading();
                        }
                    }
                    else{
                        hideLoading();
                        // A null or unsuccessful result shows the error layout with true.
                        showErrorLayout(true);
                    }
                }
                catch (Exception exception){
                    // Any exception while building or loading the page only removes the spinner.
                    hideLoading();
                }
            });
        });
    }

    /**
     * With no serverUrl, the detail is fetched only after checkLogin succeeds. A failed check
     * shows the error layout instead.
     */
    private void ensureLoggedIn(){
        // 判断当前登录的用户主键id是否存在
        if(TextUtils.isEmpty(AicsState.UserInfo.serverUrl)) {
            // 检查当前的登录态是否有效
            AicsDetailHelper.checkLogin(result -> {
                runOnUiThread(() ->
                {
                    if(result.isSuccess()) {
                        if(AicsState.webSocketService == null) {
                            startWebSocketService();
                        }
                        getFAQDetail();
                    } else {
                        showErrorLayout(true);
                    }
                });
            });
            // Returning here stops the fetch below from running before the asynchronous login
            // check finishes.
            return;
        }
        // Once serverUrl is set the login check is skipped, and the detail is fetched at once.
        if(AicsState.webSocketService == null) {
            startWebSocketService();
        }

        getFAQDetail();
    }

    /**
     * Replaces the single shared AicsState.channel, so whichever screen registered last receives
     * messages. A withdraw removes the first pending message with the same id, a plain CHAT
     * message is appended, and any other type is ignored.
     */
    private void registerListener(){
        AicsState.channel = chatMsg -> {
            if(chatMsg.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                for(ChatMessage chatMessage : AicsState.pendingMessages){
                    if(chatMessage.getMessageId().equals(chatMsg.getMessageId())){
                        AicsState.pendingMessages.remove(chatMessage);
                        // Returning straight after the removal ends the for-each before it can go
                        // on over the list it just changed.
                        return;
                    }
                }
            } else if(chatMsg.getType() == ChatMessage.MessageType.CHAT){
                AicsState.pendingMessages.add(chatMsg);
            }
        };
    }

    private void initGameChangeReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tgs_aics_game_name_update");
        gameNameReceiver = new GameNameReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            // The receiver is registered on the application context, so it stays live until
            // unregistered in onBackPressed or onDestroy.
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter,Context.RECEIVER_EXPORTED);
        }
        else
        {
            getApplicationContext().registerReceiver(gameNameReceiver, intentFilter);
        }
    }

    class GameNameReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any game name update broadcast re-applies the root background.
            setBackgroundImage(rootLayout, true);
        }
    }

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_faqdetail";
    }

    private void startWebSocketService() {
        serviceIntent = new Intent(this, WebSocketService.class);
        startService(serviceIntent);
        // The connection is kept in a field so onDestroy can unbind it. AicsState.webSocketService
        // is non-null only between connect and disconnect, and ensureLoggedIn checks it before
        // starting another service.
        bindService(serviceIntent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AicsState.webSocketService = ((WebSocketService.WebSocketBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AicsState.webSocketService = null;
            }
        },Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initViews() {
        registerListener();

        // init background image
        rootLayout = (LinearLayout) findViewByName("tgs_aics_faq_detail_root_layout");
        // The receiver is registered after this initial background is set, and it re-applies the
        // same background on each update.
        setBackgroundImage(rootLayout,true);

        initGameChangeReceiver();

        widget = findViewByName("tgs_aics_faqdetail_richtext");
        // The widget must be found and configured before ensureLoggedIn, because getFAQDetail
        // loads HTML into it.
        configureWebView(widget);

        // contact us button
        findViewByName("tgs_aics_faq_detail_contact_us").setOnClickListener(v -> startActivity(new Intent(FAQDetailActivity.this, IMActivity.class)));
        // feedback buttons
        solved=findViewByName("tgs_aics_faqdetail_solved_btn");
        unsolved=findViewByName("tgs_aics_faqdetail_unsolved_btn");
        solved.setOnClickListener(v -> submitFeedback("solved"));
        unsolved.setOnClickListener(v -> submitFeedback("unsolved"));

        ensureLoggedIn();

        setTitle(getStringByName("tgs_aics_faq_detail_title"));
    }

    /**
     * Only the first call reports the choice. Later calls put both buttons back to the stored
     * choice and show a toast, undoing the radio check the tap just made.
     */
    private void submitFeedback(String choice){
        if (submitFeed){
            if(this.choice.equals("solved")){
                solved.setChecked(true);
                unsolved.setChecked(false);
            }else if(this.choice.equals("unsolved")){
                solved.setChecked(false);
                unsolved.setChecked(true);
            }
            AicsUtils.showToast(this, getStringByName("tgs_aics_faq_detail_has_submit_feedback"));
            return;
        }
        submitFeed = true;
        // this.choice is assigned only after the report, and it is read only when submitFeed is
        // true.
        AicsHttpApi.getInstance().reportFaqDetailTap(id,choice);
        this.choice = choice;
    }

    private void reportTapEvent() {
        AicsHttpApi.getInstance().reportFaqDetailTap(id,"tap");
    }

    private void configureWebView(WebView widget) {
        if (widget == null) {
            return;
        }
        widget.setBackgroundColor(0);
        // Returning true consumes long presses, so the WebView shows no selection or context menu.
        widget.setOnLongClickListener(v -> true);
        widget.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                openFaqUrl(url, "", false);
                // Returning true stops the WebView from navigating itself; every link goes through
                // openFaqUrl instead.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another screen may have taken over the shared channel while this one was covered, so it
        // is claimed again.
        registerListener();
    }

    @Override
    public void onBackPressed() {
        try {
            if(serviceIntent != null) {
                stopService(serviceIntent);
            }
            if(gameNameReceiver != null) {
                // gameNameReceiver stays non-null here, so onDestroy may try to unregister it a
                // second time.
                getApplicationContext().unregisterReceiver(gameNameReceiver);
            }
        } catch (Exception ignore){
        }
        if(widget != null) {
            // A blank page, then cleared history and cache, empties the WebView before it is
            // destroyed. widget is then set to null so nothing reuses it.
            widget.loadUrl("about:blank");
            widget.clearHistory();
            widget.clearCache(true);
            widget.destroy();
            widget = null;
        }
        // The result Intent is always empty; callers receive only RESULT_OK.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if(gameNameReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // for example after onBackPressed. It is swallowed here.
                getApplicationContext().unregisterReceiver(gameNameReceiver);
            } catch (Exception ignore){
            }
            gameNameReceiver = null;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        showLoading();
        // A retry runs the whole login check again, not just the detail request.
        ensureLoggedIn();
    }
}
