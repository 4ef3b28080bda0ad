package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import aics.ResourceUtils;

/** A spinner that holds the screen while a request runs. */
public class LoadingDialog extends Dialog {
    /**
     * Not cancelable: back presses and outside touches leave it open, so whoever shows it must
     * dismiss it.
     */
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(ResourceUtils.getLayoutId(context, "tgs_aics_dialog_loading"));
    }

    /** A line under the spinner, such as the progress of an upload. */
    public void setMessage(String message) {
        // The line is made visible on the first call and stays visible afterwards.
        TextView text = findViewById(ResourceUtils.getIdResId(getContext(), "tgs_aics_dialog_loading_message"));
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}
