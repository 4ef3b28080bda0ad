/*
 * Fetches HTML from the server's users/faq_html request, shows it in a WebView, and lets the
 * player email a categorised report. onCreate wires the buttons, configures the WebView and starts
 * the request, passing the activity itself as the NetworkCallback. showHtml loads the returned
 * page, hides the loading view and reveals the feedback button, while hideLoading only hides the
 * spinner. The feedback button toggles an email-type dialog, and sendFeedback turns the chosen
 * reason into a mailto intent whose body comes from buildReport. dialogVisible mirrors that
 * dialog's visibility and is shared by onClick and sendFeedback.
 */
package com.minelor.kings_empire.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.api.callback.NetworkCallback;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;
import com.minelor.kings_empire.utils.system.SystemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingHelpActivity extends BaseActivity implements
		OnClickListener, NetworkCallback {

	private Button backButton;
	private Button helpButton;
	private TextView titleView;
	private ImageView imageView;
	public Button feedbackButton;

	private WebView webView;
	public LoadingView loadingView;
	
	/**
	 * Email category picker embedded in the layout; it is given this activity as its delegate in
	 * onCreate.
	 */
	private EmailTypeApprochDialog emailDialog;
	/**
	 * Tracks whether emailDialog is shown; onClick and the close path of sendFeedback both flip
	 * it, so any new visibility change must flip it too or the next feedback tap will do the
	 * opposite of what the screen shows.
	 */
	private boolean dialogVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_help);

		UiUtils.initRootLayout((ViewGroup) findViewById(R.id.root_linear_layout));

		backButton = (Button) findViewById(R.id.back_btn);
		helpButton = (Button) findViewById(R.id.help_btn);
		feedbackButton = (Button) findViewById(R.id.setting_help_feedback_btn);
		// Feedback stays hidden until showHtml makes it visible.
		feedbackButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(getResources().getString(
				R.string.settings_settings));
		imageView = (ImageView) findViewById(R.id.img_tv);
		imageView.setVisibility(View.GONE);
		loadingView = (LoadingView) findViewById(R.id.loading_verify_id);
		webView = (WebView) findViewById(R.id.setting_help_webview);
		emailDialog = (EmailTypeApprochDialog) findViewById(R.id.setting_help_email_type_approch_dialog);

		Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		feedbackButton.setTypeface(typeface);
		((TextView) findViewById(R.id.setting_help_reason_tv))
				.setTypeface(typeface);
		emailDialog.setDelegate(this);


		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);

		// The loading view stays up until showHtml or hideLoading hides it.
		loadingView.show();
		webView.getSettings().setTextSize(TextSize.SMALLER);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Passing true also drops disk-cached files, so content from earlier loads is not reused.
		webView.clearCache(true);
		webSettings.setSupportZoom(true);

		//设置背景色为透明
		if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			Method mSetLayerTypeMethod;
			try {
				// setLayerType is looked up by reflection; a missing method is ignored silently,
				// and other reflection failures are only logged, so the screen still opens either
				// way.
				mSetLayerTypeMethod = webView.getClass().getMethod("setLayerType", int.class,Paint.class);
			
					mSetLayerTypeMethod.invoke(webView,View.LAYER_TYPE_SOFTWARE,null);
	    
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
		
		// Because the activity is the callback, the response comes back through showHtml or
		// hideLoading; the second argument is the WebView's width as read at this moment in
		// onCreate.
		NetworkManager.getInstance().request(
				"users/faq_html",
				String.valueOf(webView.getWidth()),
				"get", this);


	}

	
	@Override
	public final void showHtml(final String contents) {
		loadingView.hide();
		feedbackButton.setVisibility(View.VISIBLE);
		webView.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
	}


	@Override
	public final void hideLoading() {
		loadingView.hide();
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.back_btn: {
			UiUtils.returnToPrevious(this);
			break;
		}

		case R.id.help_btn: {
			Intent intent = new Intent();
			intent.putExtra("bottom_string", "bottom_bar_setting");
			intent.setClass(this, GameHelpActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_help_feedback_btn: {
			// Each tap switches the picker between shown and hidden.
			if (!dialogVisible) {
				emailDialog.setVisibility(View.VISIBLE);
			} else {
				emailDialog.setVisibility(View.GONE);
			}
			dialogVisible = !dialogVisible;
			break;
		}

		default: {
			break;
		}
		}
	}
	
	/**
	 * Builds the plain-text diagnostic block placed in the email body, with category being the
	 * reason passed to sendFeedback. If any step throws, the exception is logged and whatever was
	 * appended so far is returned, so the result is never null.
	 */
	private String buildReport(String category) {
		
		StringBuilder contents = new StringBuilder();
		
		try {
		
			// Three blank lines come before the separator line, so the block starts below the top
			// of the body.
			contents.append("\n");
			contents.append("\n");
			contents.append("\n");
			contents.append("----"+this.getString(R.string.setting_help_common_text_format_flag)+"----\n");


			// Subtracting the zone and DST offsets shifts local time to UTC wall-clock time, which
			// the formatter, still in the default zone, then prints. Example: at 14:00 in a zone
			// with a 1-hour offset and 1 hour of DST, 2 hours are removed and 12:00 is printed.
			Calendar utcCal = Calendar.getInstance();
			utcCal.add(
					Calendar.MILLISECOND,
					-(utcCal.get(Calendar.ZONE_OFFSET) + utcCal
							.get(Calendar.DST_OFFSET)));
			Date utcDate = new Date(
					utcCal.getTimeInMillis());
			SimpleDateFormat utcFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			String utcTime = utcFormat.format(utcDate);
			contents.append(String.format("UTC Time:%s \n", utcTime));
			
			contents.append(String.format("Game:%s \n", "King's Empire"));
			contents.append(String.format("Version:%s \n", SystemInfo.versionName));
			contents.append(String.format("Username:%s \n", PlayerProfile.getInstance().getUsername()));
			contents.append(String.format("Server:%s \n", PlayerProfile.getInstance().getServerName()));
			contents.append(String.format("CS Code:%s \n", SystemInfo.csCode));
			contents.append(String.format("Category:%s \n", category));
			contents.append(String.format("Channel:%s \n", SystemInfo.channelName));
			contents.append(String.format("Language:%s \n", this.getResources().getString(R.string.default_language)));
			contents.append(String.format("Device Type:%s \n", SystemInfo.deviceType));
			getPackageManager().getPackageInfo(this.getPackageName(), 0);
			contents.append(String.format("OS Version:%s \n","Android "+Build.VERSION.RELEASE));
			
			// The hashcode line is added only when vipHashCode is positive; the same test picks
			// the recipient in sendFeedback.
			if(GameContext.getInstance().playerInfo.vipHashCode > 0){

				contents.append(String.format("hashcode:%s \n", String.valueOf(GameContext.getInstance().playerInfo.vipHashCode)));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents.toString();
	}

	/**
	 * Reason "close" only hides the dialog and flips dialogVisible back. Any other value is used
	 * as the category in both the subject and the report.
	 */
	public final void sendFeedback(String reason) {
		if (reason.equals("close")) {
			emailDialog.setVisibility(View.GONE);
			dialogVisible = !dialogVisible;
			return;
		}

		Uri uri;
		try {
			// Players with a positive vipHashCode get a different mailto recipient from everyone
			// else.
			if(GameContext.getInstance().playerInfo.vipHashCode > 0){

				uri = Uri.parse("mailto:vip@game-mail.example");

			}else{
				uri = Uri.parse("mailto:support@game-mail.example");
			}
			// ACTION_SENDTO with a mailto URI targets email apps. If building or starting the
			// intent throws, for example when no app handles it, a short toast is shown instead.
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			
			it.putExtra(Intent.EXTRA_SUBJECT, String.format("King's Empire %s [Android]", reason));
			it.putExtra(Intent.EXTRA_TEXT, buildReport(reason));
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.setting_help_no_email_message),
					Toast.LENGTH_SHORT).show();
		}
	}

}
