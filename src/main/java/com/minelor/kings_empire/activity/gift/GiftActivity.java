/*
 * Shows a gift screen: on creation the logo plays an animation while a transparent,
 * JavaScript-enabled WebView waits hidden for content. Pressing confirm shows the loading view,
 * disables the button and asks NetworkManager for gift 1. The reply comes back through the
 * GiftCallback methods, which either fill the WebView and title or close the screen. Closing by
 * the close button or the back key goes through dismiss, which animates the root layout out. Each
 * animation listener created here receives this activity, and the package-private fields and
 * postGiftRequest can be reached by other classes of this package.
 */
package com.minelor.kings_empire.activity.gift;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.api.callback.GiftCallback;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GiftActivity extends BaseActivity implements View.OnClickListener, GiftCallback {
    RelativeLayout rootLayout;
    LoadingView loadingView;
    WebView webView;
    Button confirmButton;
    ImageView logoView;

    private Button closeButton;
    private TextView titleView;
    private Animation logoAnimation;
    /**
     * openAnimation, fadeAnimation and logoFadeInAnimation are loaded in onCreate but not started
     * in this class; showAnimation is loaded in dismiss.
     */
    Animation openAnimation;
    Animation fadeAnimation;
    Animation logoFadeInAnimation;
    private Animation dismissAnimation;
    Animation showAnimation;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gift_screen);
        UiUtils.adaptLayout((ViewGroup) findViewById(R.id.body));

        rootLayout = (RelativeLayout) findViewById(R.id.gift_root);
        logoView = (ImageView) findViewById(R.id.gift_wokayi_logo);
        closeButton = (Button) findViewById(R.id.gift_close);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.gift_title);
        confirmButton = (Button) findViewById(R.id.gift_confirm_bt);
        confirmButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        webView = (WebView) findViewById(R.id.text_content);
        // From Honeycomb on the layer type is set through reflection, so this class still loads on
        // older platforms where setLayerType does not exist.
        if (ActiveActivityHolder.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setBackgroundColor(android.R.color.transparent);
            try {
                Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
                // A software layer with a null Paint; a missing method is ignored and the WebView
                // keeps its default layer.
                method.invoke(this.webView, new Object[] { Integer.valueOf(View.LAYER_TYPE_SOFTWARE), null });
            }
            catch (NoSuchMethodException e) {
                // setLayerType is not available on this platform
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        else {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.setWebViewClient(new WebViewClient());
        // Stays hidden until onGiftLoaded receives both a text and a title.
        webView.setVisibility(View.INVISIBLE);
        Typeface typeFace = UiUtils.loadTypeface("Georgia Bold.ttf");

        titleView.setTypeface(typeFace);
        // The title stays blank until a gift is loaded.
        titleView.setText("");
        confirmButton.setTypeface(typeFace);
        closeButton.setTypeface(typeFace);

        // Each of the four animations gets its own listener holding this activity; only
        // logoAnimation is started in this method, on the logo view.
        openAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_animation_open_scale);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_animation_close_scale);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_animation_fadein_text);
        logoFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_animation_fadein_logo);

        openAnimation.setAnimationListener(new GiftOpenListener(this));
        logoAnimation.setAnimationListener(new GiftCloseListener(this));
        fadeAnimation.setAnimationListener(new GiftFadeListener(this));
        logoFadeInAnimation.setAnimationListener(new GiftLogoListener(this));
        logoView.setVisibility(View.VISIBLE);
        logoView.startAnimation(logoAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_close:
                dismiss();
                break;

            case R.id.gift_confirm_bt:
                loadingView.show();
                // Disabling blocks repeat requests while one is running. The button is enabled
                // again by onGiftLoaded when both text and title arrive, or by
                // onGiftRequestFailed, so a reply missing either one leaves it disabled.
                confirmButton.setEnabled(false);
                {
                    NetworkManager networkManager = NetworkManager.getInstance();

                    networkManager.requestGift(1, this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * With text and title both non-null, the HTML is shown, the title is set and confirm is
     * enabled again. A null text with finish true closes the screen. A non-null text with a null
     * title changes nothing except the loading view, which is hidden in every case. For example,
     * (null, null, false) only hides the loading view.
     */
    @Override
    public final void onGiftLoaded(String text, String title, boolean finish) {
        if (text != null && title != null) {
            webView.setVisibility(View.VISIBLE);
            // Loads the text as a UTF-8 HTML string, with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            titleView.setText(title);
            confirmButton.setEnabled(true);
        }
        if (text == null && finish) {
            dismiss();
        }
        loadingView.hide();
    }

    /**
     * Enables confirm again so the user can retry.
     */
    @Override
    public final void onGiftRequestFailed() {
        loadingView.hide();
        confirmButton.setEnabled(true);
    }

    /**
     * The back key runs the same closing animation as the close button instead of finishing at
     * once.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Each call loads fresh dismiss and show animations, but only the dismiss one is started, on
     * the root layout. showAnimation gets its listener here but is not started in this class.
     */
    private void dismiss() {
        loadingView.hide();
        dismissAnimation = AnimationUtils.loadAnimation(this, R.anim.rootview_dismiss_animation);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_show_animation);
        dismissAnimation.setAnimationListener(new GiftAnimationEndListener(this));
        showAnimation.setAnimationListener(new GiftShowListener(this));
        rootLayout.startAnimation(dismissAnimation);
    }

    /**
     * Handler() binds to the calling thread's looper, so GiftRequestTask runs after the current
     * message; the loading view is shown straight away.
     */
    void postGiftRequest() {
        new Handler().post(new GiftRequestTask(this));
        loadingView.show();
    }
}
