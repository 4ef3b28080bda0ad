/*
 * A factory that cannot be instantiated. It builds a ConfirmDialog titled Report that shows the
 * message text.
 */
package com.minelor.kings_empire.activity.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.utils.ConfirmDialog;

/** Asks whether to report a message; yes sends the report. */
final class ReportDialog {
    private ReportDialog() {
    }

    static Dialog create(Context context, final String text, final long messageId) {
        final ConfirmDialog dialog = ConfirmDialog.create(context, "Report", text);
        dialog.setConfirmText(context.getString(R.string.confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm click first sends the message id and text to NetworkManager, then
                // dismisses the dialog.
                NetworkManager.getInstance().reportChatMessage(messageId, text);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
