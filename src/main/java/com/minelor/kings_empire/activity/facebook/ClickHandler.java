/*
 * Handles the friends view's two tabs and its page arrows. Each click updates the view's page and
 * then redraws the view for the current tab.
 */
package com.minelor.kings_empire.activity.facebook;

import android.view.View;

import com.minelor.kings_empire.R;

/** The to-invite and invited tabs, and the previous and next page arrows. */
class ClickHandler implements View.OnClickListener {
    private final FBFriendsView view;
    private boolean showFriends = true;

    ClickHandler(FBFriendsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fb_friends_btn_to_invite_friends || id == R.id.fb_friends_btn_invited_friends) {
            // Choosing a tab marks one button as selected, clears the other, and goes back to page
            // 1.
            showFriends = id == R.id.fb_friends_btn_to_invite_friends;
            view.setToInvBtn(showFriends);
            view.setInvBtn(!showFriends);
            view.page = 1;
        } else if (id == R.id.facebook_friends_page_pre && view.page > 1) {
            view.page--;
        } else if (id == R.id.facebook_friends_page_next && view.page < view.pageCount) {
            view.page++;
        }
        view.refreshView(showFriends);
    }
}
