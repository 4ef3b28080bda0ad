package com.minelor.kings_empire.utils.system;

import android.app.Activity;
import android.os.Bundle;

import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.UiUtils;

/**
 * Base of the game's screens: each one, once created or back in front, is the current activity
 * that the game's code posts to and looks resources up in.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActiveActivityHolder.setContext(this);
        ActiveActivityHolder.currentActivity = this;
        UiUtils.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActiveActivityHolder.currentActivity = this;
    }
}
