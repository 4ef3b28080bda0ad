/*
 * Ties the speaker icon's visibility to the sync check box: checked shows it, unchecked makes it
 * INVISIBLE, so it keeps its space in the layout.
 */
package com.minelor.kings_empire.activity.mails;

import android.view.View;
import android.widget.CompoundButton;

/** Sending by speaker shows the speaker's picture. */
class SyncCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MailSendActivity activity;

    SyncCheckListener(MailSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.iconView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
}
