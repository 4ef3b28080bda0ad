/*
 * Forum screen that shows a web page inside the app, starting at the "Url" extra or at the default
 * forum address. Each load hides the WebView behind a loading view until onPageFinished reveals
 * it. That same callback injects a style rule and syncs the back, forward and reload buttons with
 * the page history.
 */
package com.minelor.kings_empire.activity.settings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingForumActivity extends BaseActivity implements
		View.OnClickListener {

	WebView webView = null;

	private String startUrl = null;
	private final String forumUrl = "http://forum.example/bbs/forum.php";
	/**
	 * Set at each page start and used by reload; it stays empty until the first page has started.
	 */
	String currentUrl = "";
	Button goBackButton;
	Button goForwardButton;
	Button reloadButton;
	LoadingView loadingView;

	/**
	 * Hides the page and shows the loading view; onPageFinished reverses both.
	 */
	private void loadPage(String url) {
		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}

	private Button backButton;
	private Button extraButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_activity);
		startUrl = getIntent().getStringExtra("Url");
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.layout_popup_root));
		backButton = (Button) findViewById(R.id.forum_back_button);
		loadingView = (LoadingView) findViewById(R.id.animation_loading_view);
		goBackButton = (Button) findViewById(R.id.animation_goback_button);
		goForwardButton = (Button) findViewById(R.id.animation_goforward_button);
		reloadButton = (Button) findViewById(R.id.animation_refresh_button);
		extraButton = (Button) findViewById(R.id.forum_extra_button);

		webView = (WebView) findViewById(R.id.animation_webView);
		// setLayerType is looked up by reflection so the code still runs where the method is
		// missing; the transparent background is set either way.
		if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			try {
				Method method = webView.getClass().getMethod("setLayerType",
						int.class, Paint.class);
				// The software layer type lets the transparent background show through.
				method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
			} catch (NoSuchMethodException e) {

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.setWebViewClient(new WebViewClient() {
			// Injects a style that hides the element with id J_mobile_bannerd, then reveals the
			// page.
			public void onPageFinished(WebView view, String url) {
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:(function() {");
				sb.append("var head = document.getElementsByTagName('head')[0];");
				sb.append(" var style = document.createElement('style');");
				sb.append("style.type = 'text/css';");
				sb.append("style.innerHTML = \"#J_mobile_bannerd { display: none !important; }\";");
				sb.append("head.appendChild(style);");
				sb.append(" })();");
				webView.loadUrl(sb.toString());
				loadingView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// Back and forward are enabled only when the WebView's history allows that move.
				goBackButton.setEnabled(view.canGoBack());
				goForwardButton.setEnabled(view.canGoForward());
				// Re-enables reload, which the refresh click disables until the page has finished.
				reloadButton.setEnabled((true));
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl = url;
			}
		});
		if (startUrl != null) {
			loadPage(startUrl);
		} else {
			loadPage(forumUrl);
		}

		backButton.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		goForwardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_back_button:
			UiUtils.closeActivity(this);
			break;
		case R.id.animation_goback_button:
			webView.goBack();
			break;
		case R.id.animation_goforward_button:
			webView.goForward();
			break;
		case R.id.animation_refresh_button:
			// Disabled so repeated taps cannot start overlapping reloads before this one finishes.
			reloadButton.setEnabled(false);
			loadPage(currentUrl);
			break;
		default:
			break;
		}
	}

}
