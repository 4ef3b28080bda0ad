package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import aics.ResourceUtils;

/** A question with a title, a message and two buttons; each listener decides whether to dismiss. */
public class ConfirmDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final TextView leftButton;
    private final TextView rightButton;

    /**
     * The title feature has to be requested before setContentView, or Android throws. Layout and
     * view ids are looked up by name, so they come from the host's resources.
     */
    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(context, "tgs_aics_dialog_confirm"));
        title = findViewById(ResourceUtils.getIdResId(context, "tgs_aics_dialog_title"));
        message = findViewById(ResourceUtils.getIdResId(context, "tgs_aics_dialog_message"));
        leftButton = findViewById(ResourceUtils.getIdResId(context, "tgs_aics_dialog_left_btn"));
        rightButton = findViewById(ResourceUtils.getIdResId(context, "tgs_aics_dialog_right_btn"));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /** The message's gravity. */
    public void setGravity(int gravity) {
        message.setGravity(gravity);
    }

    /**
     * The listener alone runs on a click; the dialog stays open unless it calls dismiss().
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }
}
