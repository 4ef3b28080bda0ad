/*
 * Builds a titleless dialog in code, with a picture, a title and a text stacked in a vertical box
 * padded by 16 pixels. The constructor is private, so create is the only way to get one, and the
 * caller must still call show. A tap anywhere on the box dismisses it.
 */
package com.minelor.kings_empire.activity.building;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picture, a title and a text; a tap closes it.
 */
public class InfoDialog extends Dialog {
    private InfoDialog(Context context) {
        super(context);
    }

    public static InfoDialog create(Drawable image, String title, String text, Context context) {
        final InfoDialog dialog = new InfoDialog(context);
        // Android requires requestWindowFeature before setContentView, which is why it runs before
        // the box is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(16, 16, 16, 16);
        ImageView picture = new ImageView(context);
        picture.setImageDrawable(image);
        box.addView(picture);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        box.addView(titleView);
        TextView textView = new TextView(context);
        textView.setText(text);
        box.addView(textView);
        // The image and text views are not clickable by default, so a tap on any of them reaches
        // this listener on the box.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(box);
        return dialog;
    }
}
