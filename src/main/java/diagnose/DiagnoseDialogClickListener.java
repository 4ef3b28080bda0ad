/*
 * Click handler for the diagnosis dialog's confirm button. A click closes the dialog and opens the
 * diagnosis screen through DiagnoseLauncher, passing along the stored finish callback. The
 * progress callback is not kept, and null is passed in its place.
 */
package diagnose;

import android.app.Activity;
import android.view.View;

import callbacks.DiagnoseFinishCallback;
import callbacks.DiagnoseProgressCallback;

import dialog.ConfirmDialog;

public final class DiagnoseDialogClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;
    public final Activity activity;
    public final DiagnoseFinishCallback callback;

    public DiagnoseDialogClickListener(ConfirmDialog dialog, Activity activity, DiagnoseProgressCallback progressCallback, DiagnoseFinishCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View it) {
        DiagnoseLauncher.dismissAndStart(dialog, activity, null, callback, it);
    }
}
