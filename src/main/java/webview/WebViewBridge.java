package webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import core.AppContext;

/** The engine's web page overlay: one WebView on the game's root layout. Call on the UI thread. */
public final class WebViewBridge {
    private static WebView webView;

    /** Places a WebView showing url at (x, y), width x height. */
    public static void create(String url, int x, int y, int width, int height) {
        // Any previous WebView is torn down first, so at most one overlay exists at a time.
        destroy();
        webView = new WebView(AppContext.getInstance().getActivity());
        webView.setWebViewClient(new WebViewClient());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        AppContext.getInstance().getRootLayout().addView(webView, params);
        webView.loadUrl(url);
    }

    /** Like create, with the page's edges given. */
    public static void open(String url, int left, int top, int right, int bottom) {
        // Edges become a size. For example, (10, 20, 110, 220) gives a 100 by 200 page placed at
        // (10, 20).
        create(url, left, top, right - left, bottom - top);
    }

    public static void destroy() {
        if (webView == null)
            return;
        // The view is removed from the layout before destroy(), so the layout never holds a
        // destroyed WebView.
        AppContext.getInstance().getRootLayout().removeView(webView);
        webView.destroy();
        webView = null;
    }

    public static void hide(boolean hide) {
        // INVISIBLE keeps the page loaded and its space held. Only destroy frees them.
        if (webView != null)
            webView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    public static void move(int x, int y) {
        if (webView == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // Setting the params again makes the new margins take effect on the next layout.
        webView.setLayoutParams(params);
    }
}
