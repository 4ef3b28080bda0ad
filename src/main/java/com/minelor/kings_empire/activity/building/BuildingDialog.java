/*
 * Builds a plain dialog in code for the header row. It has a line with the gem price, a speed-up
 * button wired to the header's speedClickListener, and a cancel button that only dismisses.
 */
package com.minelor.kings_empire.activity.building;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/**
 * Asks whether to finish a running upgrade now for gems; yes goes to the header's speed-up.
 */
public class BuildingDialog extends Dialog {
    BuildingDialog(BuildingHeaderListItem item) {
        super(item.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(item.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(16, 16, 16, 16);
        TextView text = new TextView(item.context);
        // The price comes from BuildConfirmDialog.gemCost: 61 seconds left gives (61+59)/60 = 2
        // gems, and 0 seconds still costs 1.
        text.setText(item.context.getString(R.string.button_speed_up) + ": " + BuildConfirmDialog.gemCost(item.building) + " "
                + item.context.getString(R.string.res_gems));
        box.addView(text);
        Button yes = new Button(item.context);
        yes.setText(R.string.button_speed_up);
        yes.setOnClickListener(item.speedClickListener);
        box.addView(yes);
        Button no = new Button(item.context);
        no.setText(R.string.cancel);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        box.addView(no);
        setContentView(box);
    }
}
