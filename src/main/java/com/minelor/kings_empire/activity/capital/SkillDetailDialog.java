/*
 * Builds a dialog with no title bar entirely in code from a Bundle. A vertical box holds the title
 * and desc strings, an extra line with the mixconsume value when isCanmix is set, and a button
 * that dismisses the dialog.
 */
package com.minelor.kings_empire.activity.capital;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;

/**
 * A capital skill's details from its bundle: title, description, and whether it can be mixed.
 */
public class SkillDetailDialog extends Dialog {
    final TextView titleText;
    final TextView descText;

    public SkillDetailDialog(Activity activity, Bundle bundle) {
        super(activity);
        // requestWindowFeature must be called before setContentView, which is why the no-title
        // request comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(16, 16, 16, 16);
        titleText = new TextView(activity);
        titleText.setText(bundle.getString("title"));
        box.addView(titleText);
        descText = new TextView(activity);
        descText.setText(bundle.getString("desc"));
        box.addView(descText);
        // getBoolean returns false when isCanmix is absent, so the mix line is then left out.
        // mixconsume is shown through String.valueOf, so a missing value reads "null".
        if (bundle.getBoolean("isCanmix")) {
            TextView mix = new TextView(activity);
            mix.setText(String.valueOf(bundle.getSerializable("mixconsume")));
            box.addView(mix);
        }
        Button close = new Button(activity);
        close.setText(R.string.common_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        box.addView(close);
        setContentView(box);
    }
}
