/*
 * Shows the logo layout and, after one second, runs a posted LogoDelayRunnable. openLoginScreen
 * drops the handler and view references, starts MainLoginActivity and finishes this activity. Back
 * is ignored so the splash cannot be skipped.
 */
package com.minelor.kings_empire.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.UiUtils;

public class KingEmpireLogoAnimActivity extends Activity {

    Handler delayHandler;
    ViewGroup rootView;

    // Releases the views and moves on to the login screen.
    static void openLoginScreen(KingEmpireLogoAnimActivity activity) {
        // Clearing these stops the finished activity from holding its handler and view tree.
        activity.delayHandler = null;
        activity.rootView = null;
        activity.startActivity(new Intent(activity, MainLoginActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kings_empire_logo_anim);
        rootView = (ViewGroup)findViewById(R.id.root_view);
		UiUtils.adjustForScreen(rootView);
        delayHandler = new Handler();
        System.gc();
        delayHandler.postDelayed(new LogoDelayRunnable(this), 1000);
    }
    
    /**
     * The empty body swallows Back during the logo delay.
     */
    @Override
    public void onBackPressed() {

    }
}
