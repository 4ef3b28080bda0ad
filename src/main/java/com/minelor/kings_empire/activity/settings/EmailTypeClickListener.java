/*
 * One listener serves the five option views and the submit button. A tap on an option records its
 * index and marks only that option selected. Submit passes the matching kind to the dialog's
 * delegate, or close if no option was picked.
 */
package com.minelor.kings_empire.activity.settings;

import android.view.View;

import com.minelor.kings_empire.R;

/** Picks the kind of a support mail (one of five); submit writes it, with no pick it closes. */
class EmailTypeClickListener implements View.OnClickListener {
    private static final int[] OPTIONS = {R.id.layout_email_type_option1, R.id.layout_email_type_option2,
            R.id.layout_email_type_option3, R.id.layout_email_type_option4, R.id.layout_email_type_option5};
    /**
     * Indexed in step with OPTIONS: the third option, index 2, sends Bug.
     */
    private static final String[] KINDS = {"Account", "Payment", "Bug", "Suggestion", "Other"};
    private final EmailTypeApprochDialog dialog;
    /**
     * -1 means nothing has been picked yet; otherwise it keeps the last pick across taps.
     */
    private int picked = -1;

    EmailTypeClickListener(EmailTypeApprochDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < OPTIONS.length; i++) {
            if (v.getId() == OPTIONS[i]) {
                picked = i;
            }
            // Selection is redrawn on every click, submit included, so exactly the picked option
            // stays selected.
            dialog.findViewById(OPTIONS[i]).setSelected(picked == i);
        }
        if (v.getId() == R.id.button_email_type_submit && dialog.delegate != null) {
            // With no delegate set, submit does nothing.
            dialog.delegate.sendFeedback(picked < 0 ? "close" : KINDS[picked]);
        }
    }
}
