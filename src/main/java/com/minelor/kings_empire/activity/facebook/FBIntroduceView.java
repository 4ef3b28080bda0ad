/*
 * Inflates an intro panel with a scrollable description and a Facebook LoginButton. setFragment
 * must be called to bind the button to a FacebookFragment and ask for the "read_friendlists" read
 * permission. setDescription replaces the text.
 */
package com.minelor.kings_empire.activity.facebook;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.minelor.kings_empire.R;

import java.util.Arrays;

public class FBIntroduceView extends RelativeLayout {

	private Context context;
	public LoginButton loginButton;
	private TextView descriptionView;
	private FacebookFragment fragment;

	public FBIntroduceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.facebook_introduce, this);
		this.descriptionView = ((TextView) findViewById(R.id.fb_introduce_description));
		// A scrolling movement method lets a long description scroll inside the TextView itself.
		this.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.loginButton = ((LoginButton) findViewById(R.id.fb_introduce_button));
	}

	public final void setFragment(FacebookFragment fragment) {
		this.fragment = fragment;
		this.loginButton.setFragment(this.fragment);
		this.loginButton.setReadPermissions(Arrays.asList(new String[] { "read_friendlists" }));
	}

	public final void setDescription(String description) {
		this.descriptionView.setText(description);
	}
}
