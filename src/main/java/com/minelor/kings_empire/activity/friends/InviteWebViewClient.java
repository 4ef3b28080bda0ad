/*
 * Once the invite page finishes loading, hides the loading view and shows the web view.
 */
package com.minelor.kings_empire.activity.friends;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The invite page is loaded: it shows. */
class InviteWebViewClient extends WebViewClient {
    private final FriendsInvateWebviewActivity activity;

    InviteWebViewClient(FriendsInvateWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This can fire for more than one load, and each time it repeats the same two steps.
        activity.loadingView.hide();
        activity.webView.setVisibility(View.VISIBLE);
    }
}
