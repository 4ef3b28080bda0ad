package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.Session;

import java.util.List;

/**
 * Facebook SDK (old, 3.x API) stand-in of the login button: a tap opens the session (it opens
 * only for a user a test signed in) and tells the fragment it serves, when that fragment listens
 * to the session.
 */
public class LoginButton extends Button implements View.OnClickListener {
    private Fragment fragment;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(this);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignored here; the SDK button asks for these permissions at login.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    @Override
    public void onClick(View v) {
        Session.openActiveSession((Activity) getContext(), true,
                fragment instanceof Session.StatusCallback ? (Session.StatusCallback) fragment : null);
    }
}
