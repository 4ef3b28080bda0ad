/*
 * Hosts a single news page: onCreate wires the two buttons, prepares a transparent and initially
 * invisible WebView, and starts a fade-in on the content layout. The network layer is handed this
 * activity as its NetworkCallback, so showHtml reveals the WebView with the received markup and
 * hideLoading only stops the indicator. requestNews is static and package-visible, takes the
 * activity explicitly, starts the request and shows the indicator. The layouts, slide animations
 * and loading view are package-visible fields, reachable from the listener classes in this
 * package.
 */
package com.minelor.kings_empire.activity.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.api.callback.NetworkCallback;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows news content in a web view after a fade-in; implements NetworkCallback so the network
 * layer can deliver HTML or stop the loading indicator.
 */
public class NewsActivity extends Activity implements NetworkCallback {
	/**
	 * Both listeners are built during construction, before onCreate has found any views, and are
	 * attached to the buttons in onCreate.
	 */
	private View.OnClickListener leftClickListener = new NewsLeftClickListener(this);
    private View.OnClickListener rightClickListener = new NewsRightClickListener(this);
    
    private Animation fadeInAnimation;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    
    private WebView webView;
    private Button leftButton;
    private Button rightButton;
    
    RelativeLayout contentLayout;
    LoadingView loadingView;

    // Requests the news content and shows the loading indicator
    static void requestNews(NewsActivity activity) {
        // The activity is passed as the callback, and loadingView is used right after, so this
        // only works once onCreate has bound the loading view.
        NetworkManager.getInstance().requestNewsContent(-1, activity);
        activity.loadingView.show();
    }

	@Override
	public final void showHtml(String htmlSrc) {
		// The WebView starts INVISIBLE in onCreate and is revealed here before loading; the null
		// base URL means no base is set for relative references in the markup.
		webView.setVisibility(View.VISIBLE);
		webView.loadDataWithBaseURL(null, htmlSrc, "text/html", "utf-8", null);
		loadingView.hide();
	}

	@Override
	public final void hideLoading() {
		loadingView.hide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
        // Records this activity as the current one in the shared holder before any other setup.
        ActiveActivityHolder.currentActivity = this;
        UiUtils.adjustLayout((ViewGroup)findViewById(R.id.root_layout));
        
        contentLayout = (RelativeLayout)findViewById(R.id.detail_content_layout);
        leftButton = (Button)findViewById(R.id.detail_left_button);
        rightButton = (Button)findViewById(R.id.detail_right_button);
        
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setOnClickListener(rightClickListener);
        
        webView = (WebView)findViewById(R.id.detail_webview);
        // On Honeycomb and later the software layer type is requested by reflection, so a runtime
        // lacking setLayerType lands in the empty NoSuchMethodException branch and setup simply
        // continues.
        if( ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
        	webView.setBackgroundColor(android.R.color.transparent);
        	try {
        		Method setLayerType = webView.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        		Object[] args = new Object[2];
        		// The Paint slot stays null.
        		args[0] = Integer.valueOf(View.LAYER_TYPE_SOFTWARE);
        		// Calls setLayerType(LAYER_TYPE_SOFTWARE, null); the other reflection failures are
        		// printed and otherwise ignored.
        		setLayerType.invoke(webView, args);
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
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Stays hidden until showHtml delivers content.
        webView.setVisibility(View.INVISIBLE);
        
        loadingView = (LoadingView)findViewById(R.id.news_loading_view);
        // One typeface instance is shared by both buttons and the title.
        Typeface font = UiUtils.loadTypeface("Georgia Bold.ttf");
        
        rightButton.setTypeface(font);
        leftButton.setTypeface(font);
        ((TextView)findViewById(R.id.detail_title_text)).setTypeface(font);
        
        fadeInAnimation = AnimationUtils.loadAnimation(this,R.anim.popup_in);
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.newsdetail_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.newsdetail_out);
		// Only the fade-in is started in this class; the slide animations are loaded and given
		// listeners here but not started.
		fadeInAnimation.setAnimationListener(new NewsShowAnimationListener(this));
		        
		slideInAnimation.setAnimationListener(new NewsSlideInListener(this));
		slideOutAnimation.setAnimationListener(new NewsSlideOutListener(this));
		
		// The layout is made visible before the fade-in starts so the animation has something to
		// draw.
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.startAnimation(fadeInAnimation);
	}
	
	
}
