package com.renrovan.aics.widget;

import android.content.Context;
import android.widget.RadioButton;

/** The numbered choice of a questionnaire scale: a radio button that a second tap does not uncheck. */
public class CustomRadioButton extends RadioButton {
    /**
     * With only the context constructor, this button is made in code; XML inflation needs an
     * AttributeSet constructor.
     */
    public CustomRadioButton(Context context) {
        super(context);
    }
}
