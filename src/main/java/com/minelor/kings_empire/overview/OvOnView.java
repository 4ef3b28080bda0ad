/*
 * A relative layout that inflates the overview notice layout into itself and sets its message text
 * in Georgia Bold. The code-built constructor also runs UiUtils.adjustLayout on the inflated
 * content; the XML constructor skips that step.
 */
package com.minelor.kings_empire.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.utils.UiUtils;

public class OvOnView extends RelativeLayout {

	public TextView messageText;

	public OvOnView(final Context context) {
		super(context);
		// inflate with this as root attaches the layout and returns this view, so adjustLayout
		// receives the OvOnView itself.
		UiUtils
				.adjustLayout((ViewGroup) LayoutInflater.from(context).inflate(
						R.layout.overview_on_view, this));
		this.messageText = (TextView) this
				.findViewById(R.id.overviewTextView);
		final Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		this.messageText.setTypeface(typeface);
	}

	public OvOnView(final Context context, final AttributeSet set) {
		super(context, set);
		LayoutInflater.from(context).inflate(
				R.layout.overview_on_view, this);
		this.messageText = (TextView) this
				.findViewById(R.id.overviewTextView);
		final Typeface typeface = UiUtils.getTypeface("Georgia Bold.ttf");
		this.messageText.setTypeface(typeface);
	}

	public void setShowText(String text) {
		this.messageText.setText(text);
	}
}
