/*
 * On a list tap, opens the mail detail screen for a result with request code 1. It passes the
 * tapped MailData and a flag that is true when the static currentTab is 3.
 */
package com.minelor.kings_empire.activity.mails;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A mail opens in its detail (the saved tab's can't be deleted there). */
class MailItemClickListener implements AdapterView.OnItemClickListener {
    private final MailsActivity activity;

    MailItemClickListener(MailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object mail = parent.getItemAtPosition(position);
        // Taps on entries that are not MailData do nothing.
        if (mail instanceof MailData) {
            activity.startActivityForResult(new Intent(activity, MailsDetailActivity.class).putExtra("detail_mail", (MailData) mail)
                    .putExtra("isHideDelete", MailsActivity.currentTab == 3), 1);
        }
    }
}
