package com.renrovan.aics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The menu grid that GridAdapter fills and sizes to its rows' heights. */
public class TypeGridView extends GridView {
    /**
     * Only the XML constructor exists, so this grid comes from layouts.
     */
    public TypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
