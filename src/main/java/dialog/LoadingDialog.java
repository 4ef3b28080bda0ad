package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import aics.ResourceUtils;

/** A spinner that holds the screen while a request runs. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(ResourceUtils.getLayoutId(context, "tgs_aics_dialog_loading"));
    }
}
