/*
 * Builds a titleless dialog that states healing is under way with the remaining time, plus one
 * confirm button. The caller supplies the button's listener, so what the button does, including
 * whether the dialog closes, is up to the caller. create does not show the dialog.
 */
package com.minelor.kings_empire.activity.building;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

/**
 * Tells that soldiers are being healed and how long it still takes; its button goes to the
 * listener it is given.
 */
public class SoldierDialog extends Dialog {
    private SoldierDialog(Context context) {
        super(context);
    }

    public static SoldierDialog create(Context context, int seconds, View.OnClickListener listener) {
        SoldierDialog dialog = new SoldierDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(16, 16, 16, 16);
        TextView text = new TextView(context);
        // seconds is formatted once by ActiveActivityHolder.formatTime when the dialog is built;
        // the shown time does not count down afterwards.
        text.setText(context.getString(R.string.heal_in_progress) + ": " + ActiveActivityHolder.formatTime(seconds, true));
        box.addView(text);
        Button ok = new Button(context);
        // The button gets the resource id confirm_ok, so it can be looked up by that id inside the
        // dialog.
        ok.setId(R.id.confirm_ok);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(listener);
        box.addView(ok);
        dialog.setContentView(box);
        return dialog;
    }
}
