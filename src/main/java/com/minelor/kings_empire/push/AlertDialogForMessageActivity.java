/*
 * Shows a push message in a dialog, or goes straight into the game when no message arrives. With a
 * non-empty "message" extra it inflates the notify layout into a Dialog, keeps the "url" extra in
 * a field, and hands dismiss and go-button handling to listener classes built with this activity.
 * With a null or empty message it launches either MainGameActivity by class name or CheckActivity,
 * depending on ActiveActivityHolder.checkRequired, and finishes itself.
 */
package com.minelor.kings_empire.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.CheckActivity;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

public class AlertDialogForMessageActivity extends Activity {
    /**
     * Holds the "url" extra. It is set only on the dialog path and stays null when no message is
     * shown.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        if (message != null && message.length() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.new_popup_notify_dialog, null);
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView messageView = (TextView) dialogView.findViewById(R.id.message);
            messageView.setText(message);
            url = getIntent().getStringExtra("url");
            // Touching outside the dialog dismisses it, so the dismiss listener also runs on that
            // path, not only after the go button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogDismissListener(this));
            LinearLayout gotoButton = (LinearLayout)dialogView.findViewById(R.id.gotobt);
            gotoButton.setOnClickListener(new DialogClickListener(this, dialog));
            dialog.show();
        } else {
            if (!ActiveActivityHolder.checkRequired) {
                // the main game is named: it is built with the screens its bars open
                Intent intent = new Intent().setClassName(this, "com.minelor.kings_empire.activity.MainGameActivity");
                // NEW_TASK together with CLEAR_TOP brings an existing game instance forward by
                // clearing the activities above it, instead of stacking a second one.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, CheckActivity.class));
                finish();
            }
        }
    }
}
