/*
 * Shows one emoji in a label inflated from the emoji item layout into this RelativeLayout.
 * setEmoji upper-cases the text, renders it through EmojiSpanBuilder with the view's context, and
 * stores the upper-cased form. getEmoji returns that stored form, or null until setEmoji is first
 * called.
 */
package emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.Logger;
import emojiutil.EmojiSpanBuilder;
import res.LayoutIds;
import res.ViewIds;

public class EmojiItemView extends RelativeLayout
{
    private TextView label;

    private Context context;
    private String emoji;

	public EmojiItemView(Context context)
	{
        super(context);
        this.context = context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated views to this layout, so the label lookup
        // searches them.
        ViewGroup vg = (ViewGroup)layoutInflater.inflate(LayoutIds.emojiItem, this);
        this.label = (TextView)vg.findViewById(ViewIds.emojiLabel);
	}

    public String getEmoji()
    {
        if (emoji != null) {
            return emoji;
        }
        return null;
    }

	public void setEmoji(String emoji)
	{
        // A null emoji throws NullPointerException here, before the label or the stored value
        // change.
        SpannableStringBuilder spannableString = EmojiSpanBuilder.build(emoji.toUpperCase(), context);
        Logger.logDebug("EmojiItem", "setEmoji-----" + emoji + "---->" + spannableString);

        this.emoji = emoji.toUpperCase();
		this.label.setText(spannableString);
	}

}
