package com.minelor.kings_empire.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose label shrinks until it fits its width.
 */
public class ButtonAutoFit extends Button {
    public ButtonAutoFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text at size (sp), smaller if it is too wide. */
    public void setTextAndSize(String text, float size) {
        setTextSize(size);
        setText(text);
        TextViewAutoFit.AutoFit.fit(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TextViewAutoFit.AutoFit.fit(this);
    }
}
