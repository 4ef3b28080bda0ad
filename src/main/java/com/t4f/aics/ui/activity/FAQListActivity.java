/*
 * Lists FAQ entries for the URL passed in the intent and opens the one the user taps. initViews
 * registers the chat message handler, attaches a FaqListAdapter to the list view and starts the
 * fetch. The result reaches showFaqList on the UI thread, which stores it in faqList and fills the
 * adapter. Item clicks then read the entry at the clicked position from faqList. Back returns
 * RESULT_OK with an empty intent.
 */
package com.t4f.aics.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.FaqListAdapter;

import base.BaseActivity;

import model.ApiResult;
import model.ChatMessage;
import model.ChatMessage.MessageType;
import model.FaqListResult;

import common.AppState;

import network.ApiClient;

public class FAQListActivity extends BaseActivity {
    private final Intent resultIntent = new Intent();

    private void loadFaqList() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("url");
        ApiClient.getInstance().fetchFaqList(this, resolveUrl(name), result -> onFaqListResult(result));
    }

    private void registerMessageHandler() {
        AppState.messageListener = message -> handleChatMessage(message);
    }

    @Override
    protected String getLayoutName() {
        return "t4f_aics_activity_faqlist";
    }


    @Override
    protected void initViews() {
        registerMessageHandler();
        ViewGroup rootLayout = (ViewGroup) findViewByName("t4f_aics_faq_list_root_layout");
        this.enableRefresh(rootLayout, true);
        ListView listView = (ListView) findViewByName("t4f_aics_faqListView");
        faqAdapter = new FaqListAdapter(this);
        listView.setAdapter(faqAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> onFaqItemClick(parent, view, position, id));
        loadFaqList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        registerMessageHandler();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Set only by a FaqListResult; item clicks index into its items, which are the same list given
     * to the adapter.
     */
    private FaqListResult faqList;
    private FaqListAdapter faqAdapter;

    /**
     * The loader is hidden in every case. Failure shows the load error and error status, and an
     * empty or null item list shows the empty status. A missing title also triggers the load
     * error, even when items were shown.
     */
    private void showFaqList(ApiResult result) {
        hideLoading();
        if (result == null || !result.isSuccess()) {
            this.showLoadError();
            showStatus(true);
        } else {
            if (result instanceof FaqListResult) {
                faqList = (FaqListResult) result;
                if (faqList.getItems() != null && faqList.getItems().size() > 0) {
                    faqAdapter.setItems(faqList.getItems());
                } else {
                    showStatus(false);
                }
                if (!TextUtils.isEmpty(faqList.getTitle())) {
                    setTitle(faqList.getTitle());
                } else {
                    this.showLoadError();
                }
            }
        }
    }

    private void onFaqListResult(ApiResult result) {
        runOnUiThread(() -> showFaqList(result));
    }

    /**
     * Keeps AppState.messages in step with chat traffic while this screen is open: a withdraw
     * removes the first message with a matching id and a chat message is appended.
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

    private void onFaqItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps directly to the stored item list; a null entry is skipped without opening
        // anything.
        FaqListResult.FaqItem item = faqList.getItems().get(position);
        if (item != null) {
            openUrl(item.getUrl(), "", false);
        }
    }


    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        // Clears the screen state and fetches the list again from the same intent URL.
        this.clearState();
        loadFaqList();
    }

}
