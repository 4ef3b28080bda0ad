/*
 * Shows a list of FAQ entries fetched for the id taken from the launching Intent's url extra, and
 * opens the chosen entry through openFaqUrl. initViews claims the shared chat channel, binds a
 * HelpCenterAdapter2 to the list view and starts the fetch. The same loaded faqList feeds both the
 * adapter and the click handler.
 */
package com.renrovan.aics.ui.activity;

import app.questionnaire.HelpCenterAdapter2;

import app.api.ChatMessage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.http.AicsHttpApi;
import app.ui.BaseActivity;

import java.util.List;

import app.api.FaqListResult;
import aics.AicsState;

public class FAQListActivity extends BaseActivity
{
    private final Intent resultIntent = new Intent();
    private HelpCenterAdapter2 adapter;
    /**
     * The click handler indexes into this object's items. It is null until the first successful
     * response.
     */
    private FaqListResult faqList;

    private void getFAQList()
    {
        String url = getIntent().getStringExtra("url");
        AicsHttpApi.getInstance().getFaqList(getUrlId(url), result ->
        {
            runOnUiThread(() ->
            {
                // The spinner is hidden before any branch, so every outcome, including a
                // non-FaqListResult success, ends loading.
                hideLoading();
                if (result != null && result.isSuccess())
                {
                    if (result instanceof FaqListResult)
                    {
                        faqList = (FaqListResult) result;
                        List<FaqListResult.MenuItem> data = faqList.getItems();
                        if (data != null && data.size() > 0)
                        {
                            adapter.setItems(faqList.getItems());
                        }
                        else
                        {
                            // An empty or null item list counts as a success and shows the error
                            // layout with false. The title is still set below.
                            showErrorLayout(false);
                        }
                        if(!TextUtils.isEmpty(faqList.getTitle())){
                            setTitle(faqList.getTitle());
                        }else{
                            // When the response has no title, the screen falls back to
                            // refreshTitle.
                            refreshTitle();
                        }
                    }
                }
                else
                {
                    // A null or unsuccessful result shows the error layout with true, after
                    // refreshing the title.
                    refreshTitle();
                    showErrorLayout(true);
                }
            });
        });
    }

    private void registerListener(){
        // Same handling as in FAQDetailActivity: a withdraw removes the first pending message with
        // a matching id, CHAT is appended, and returning right after the removal ends the loop
        // over the changed list.
        AicsState.channel = chatMsg -> {
            if(chatMsg.getType() == ChatMessage.MessageType.CHAT_WITHDRAW) {
                for(ChatMessage chatMessage : AicsState.pendingMessages){
                    if(chatMessage.getMessageId().equals(chatMsg.getMessageId())){
                        AicsState.pendingMessages.remove(chatMessage);
                        return;
                    }
                }
            } else if(chatMsg.getType() == ChatMessage.MessageType.CHAT){
                AicsState.pendingMessages.add(chatMsg);
            }
        };
    }

    @Override
    protected String getLayoutName() {
        return "tgs_aics_activity_faqlist";
    }

    @Override
    protected void initViews() {
        registerListener();

        // init background image
        ViewGroup rootLayout = findViewByName("tgs_aics_faq_list_root_layout");
        setBackgroundImage(rootLayout,true);

        ListView listView = findViewByName("tgs_aics_faqListView");
        adapter = new HelpCenterAdapter2(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            // The position matches the adapter only because the adapter was given this same items
            // list.
            FaqListResult.MenuItem item = faqList.getItems().get(position);
            if(item != null){
                openFaqUrl(item.getUrl(),"",false);
            }
        });

        getFAQList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Claims the shared channel again after returning from another screen that may have
        // replaced it.
        registerListener();
    }

    @Override
    public void onBackPressed() {
        // Unlike the detail screen, going back here releases nothing; it only returns RESULT_OK
        // with an empty Intent.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        showLoading();
        getFAQList();
    }
}
