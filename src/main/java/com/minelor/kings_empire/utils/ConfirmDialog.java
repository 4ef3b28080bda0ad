/*
 * Builds a dialog from R.layout.confirm_dialog and sends the clicks of both buttons to its own
 * onClick. The create variants differ only in whether the extra line and the input field are
 * shown. Callers then set listeners and the confirm text, or hide the cancel button.
 */
package com.minelor.kings_empire.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/**
 * The game's question box: a title, a message, maybe an extra line or an input field, a confirm
 * button (R.id.confirm_ok, whose clicks go to the confirm listener; the caller closes the box)
 * and a cancel button that closes it and tells the close listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final Button confirmButton;
    private final Button cancelButton;
    private final EditText input;
    /**
     * Null until set; without one, the confirm button just dismisses the box.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener closeListener;

    private ConfirmDialog(Context context, String title, String message, String extra, boolean withInput) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        ((TextView) findViewById(R.id.confirm_title)).setText(title);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        TextView extraText = (TextView) findViewById(R.id.confirm_extra);
        extraText.setText(extra);
        // Hidden when extra is null, so the plain create variants show only the title and the
        // message.
        extraText.setVisibility(extra != null ? View.VISIBLE : View.GONE);
        input = (EditText) findViewById(R.id.confirm_input);
        // Hidden unless asked for; getInputText still reads the field either way.
        input.setVisibility(withInput ? View.VISIBLE : View.GONE);
        confirmButton = (Button) findViewById(R.id.confirm_ok);
        cancelButton = (Button) findViewById(R.id.confirm_cancel);
        // Both buttons share this listener, and onClick tells them apart by identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public static ConfirmDialog create(Context context, String title, String message) {
        return new ConfirmDialog(context, title, message, null, false);
    }

    /**
     * This method and the next three build the same plain dialog as create.
     */
    public static ConfirmDialog createConfirm(Context context, String title, String message) {
        return create(context, title, message);
    }

    public static ConfirmDialog createWarning(Context context, String title, String message) {
        return create(context, title, message);
    }

    public static ConfirmDialog createNotice(Context context, String title, String message) {
        return create(context, title, message);
    }

    public static ConfirmDialog createAlert(Context context, String title, String message) {
        return create(context, title, message);
    }

    /** With a third line under the message; null leaves it out. */
    public static ConfirmDialog createWithExtra(Context context, String title, String message, String extra) {
        return new ConfirmDialog(context, title, message, extra, false);
    }

    /** With an input field for the player's answer (getInputText). */
    public static ConfirmDialog createWithInput(Context context, String title, String message, boolean withInput) {
        return new ConfirmDialog(context, title, message, null, withInput);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * With cancel hidden, a confirm listener that has been set must dismiss the box itself, since
     * confirm then no longer closes it.
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public String getInputText() {
        return input.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // A confirm listener replaces the default dismiss, so the box stays open until the caller
        // closes it, for example after checking the input.
        if (v == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        } else {
            // Any other view, which here can only be the cancel button, dismisses the box first
            // and then notifies the close listener, so the box is already gone when that listener
            // runs.
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        }
    }
}
