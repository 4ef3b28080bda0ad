/*
 * Hosts one FacebookFragment in the activity's content area. On first launch it creates and adds
 * the fragment; after recreation it finds the fragment the fragment manager restored. On each
 * resume it records itself in ActiveActivityHolder as the current activity.
 */
package com.minelor.kings_empire.activity.facebook;

import android.os.Bundle;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

public class ConnectFacebookActivity extends androidx.fragment.app.FragmentActivity {

	private FacebookFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			this.fragment = new FacebookFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.fragment).commit();
		} else {
			this.fragment = (FacebookFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActiveActivityHolder.currentActivity = this;
	}
}
