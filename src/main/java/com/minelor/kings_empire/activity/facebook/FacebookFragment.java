/*
 * Hosts a FrameLayout whose single child is rebuilt from the active Facebook session:
 * FBFriendsView when the session is open, FBIntroduceView otherwise. As a Session.StatusCallback,
 * call rebuilds the child on each state change. onActivityResult hands login results to the
 * session before rebuilding.
 */
package com.minelor.kings_empire.activity.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The Facebook screen's content: the login panel while the session is closed, the friends to
 * invite once it is open.
 */
public class FacebookFragment extends Fragment implements Session.StatusCallback {
    private FrameLayout frame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new FrameLayout(getActivity());
        showState();
        return frame;
    }

    private void showState() {
        // The old child is removed first, so only one panel shows at a time.
        frame.removeAllViews();
        if (Session.getActiveSession().isOpened()) {
            FBFriendsView friends = new FBFriendsView(getActivity(), null);
            frame.addView(friends);
            friends.setFragment(this);
        } else {
            FBIntroduceView introduce = new FBIntroduceView(getActivity(), null);
            frame.addView(introduce);
            introduce.setFragment(this);
        }
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // A status change can arrive before onCreateView has made the frame; the null check skips
        // the rebuild in that case.
        if (frame != null) {
            showState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        // Null state and exception are passed because showState reads only the active session
        // itself.
        call(Session.getActiveSession(), null, null);
    }
}
