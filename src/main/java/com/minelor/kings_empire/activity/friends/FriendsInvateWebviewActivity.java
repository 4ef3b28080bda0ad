/*
 * Hosts one share target chosen by the caller through the "name", "Url" and "copeStr" extras,
 * showing a title, the invite text and a login button. Pressing that button runs
 * selectLoginButton, which takes one of two paths. For the name "Facebook" it uses the Facebook
 * SDK session to post the invite text as a status update, first opening a login if no session is
 * active. For any other name it hides the buttons and the text and loads the given URL in the
 * WebView. onActivityResult passes the login result to the active session and posts once that
 * session is open.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class FriendsInvateWebviewActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private Button loginButton;
	WebView webView;
	private TextView titleText;
 	private TextView messageText;
	private Button facebookLoginButton;
	private Session facebookSession;
	private static final List requiredPermissions = Arrays.asList(new String[] { "publish_actions" });


	private String pageUrl = null;

	private String siteName = null;
	private String shareText = null;
	private WebDialog webDialog = null;
	private String pendingMessage = null;
	private Bundle pendingBundle = null;

	LoadingView loadingView;
	String emptyText = "";
	
	/**
	 * Posts shareText as a status update on the active session without blocking;
	 * ShareStatusCallback receives the outcome.
	 */
	void postStatusUpdate() {
		Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), this.shareText, new ShareStatusCallback(this));
		request.executeAsync();
	}
	/**
	 * Needs siteName to be set, because equals is called on it. A session that exists but is not
	 * open does nothing here; only a missing session starts a login.
	 */
	private void selectLoginButton() {
		boolean isFacebook = siteName.equals("Facebook");
		if (isFacebook) {
			facebookSession = Session.getActiveSession();
			if (facebookSession != null) {
				if (facebookSession.isOpened()) {
					postStatusUpdate();
				}
			} 
			else {
					Session.openActiveSession(this, true, new SessionOpenCallback(this));
			}
		} else {
			facebookLoginButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			String urlStr = pageUrl;
			if (urlStr != null) {
				// The page loads with the WebView hidden and the spinner shown.
				// InviteWebViewClient, set in onCreate, receives the page events.
				webView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				webView.loadUrl(urlStr);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		facebookSession = Session.getActiveSession();
		if (facebookSession.isOpened()) {
			postStatusUpdate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_inviate_webview);
		// All three extras are read before any view uses them, so the title and message show the
		// caller's values.
		pageUrl = getIntent().getStringExtra("Url");
		siteName = getIntent().getStringExtra("name");
		shareText = getIntent().getStringExtra("copeStr");
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.friends_main_layout));
		webView = (WebView) findViewById(R.id.fields_webview);
		loadingView = (LoadingView) findViewById(R.id.friends_loading_view);
		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText(siteName);

		messageText = (TextView) findViewById(R.id.friends_webview_txt);
		messageText.setText(shareText);
		
		facebookLoginButton = (Button) findViewById(R.id.friends_go_facebook);
		// For names other than "Facebook", every "Facebook" in the label string is replaced with
		// the site name.
		if (siteName.equals("Facebook")) {
			facebookLoginButton
			.setText(getString(R.string.push_message_goto_google_play));
		} else {
			String nameStr = getString(R.string.push_message_goto_google_play);
			nameStr = nameStr.replace("Facebook", siteName);
			facebookLoginButton.setText(nameStr);
		}
		
		loginButton = (Button) findViewById(R.id.friends_login_facebook);
		loginButton.setOnClickListener(this);
		// From Honeycomb on, software layering is forced so the transparent background works on the
		// WebView. A missing method is silently ignored.
		if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setBackgroundColor(android.R.color.transparent);
			// setLayerType is looked up by reflection so older SDKs still run
			try {
				Method method = webView.getClass().getMethod("setLayerType",
						int.class, Paint.class);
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
		// Zoom is enabled with the built-in controls at medium default density.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webView.setWebViewClient(new InviteWebViewClient(this));
		backButton = (Button) findViewById(R.id.cope_link_bt);
		Typeface typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
		titleText.setTypeface(typeface);
		messageText.setTypeface(typeface);
		facebookLoginButton.setTypeface(typeface);
		loginButton.setTypeface(typeface);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cope_link_bt: {
			UiUtils.goBack(this);
			break;
		}
		case R.id.friends_login_facebook: {
			selectLoginButton();
			break;
		}
		}
	}
	
}
