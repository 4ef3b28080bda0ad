package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An alert the engine opens (CommonUtils.showAlertView); it carries the engine's alert id back with its button. */
public class LuaAlertDialog extends AlertDialog {
    /**
     * 0 until setAlertId is called.
     */
    private int alertId;

    public LuaAlertDialog(Context context) {
        super(context);
    }

    public LuaAlertDialog setAlertId(int id) {
        alertId = id;
        return this;
    }

    public int getAlertId() {
        return alertId;
    }

    /**
     * Returns this so the engine's calls can be chained.
     */
    public LuaAlertDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public LuaAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }
}
