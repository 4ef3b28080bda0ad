package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.StandInGraph;

/**
 * Facebook SDK (old, 3.x API) stand-in of the web dialog: shown, it sends its app request to the
 * stand-in's graph at once (signed in: the answer names the request; else an error) and closes.
 */
public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String action;
    private final Bundle parameters;
    private OnCompleteListener listener;

    WebDialog(Context context, String action, Bundle parameters) {
        super(context);
        this.action = action;
        this.parameters = parameters;
    }

    @Override
    public void show() {
        super.show();
        StandInGraph.later(new Runnable() {
            @Override
            public void run() {
                Bundle values = null;
                FacebookException error = null;
                // Actions other than "apprequests", which the SDK also serves, end in the same
                // error.
                if (StandInGraph.signedInUser() != null && action.equals("apprequests")) {
                    values = new Bundle();
                    values.putString("request", StandInGraph.record(StandInGraph.requests, String.valueOf(parameters.get("to"))));
                    values.putString("to", parameters.getString("to"));
                } else {
                    error = new FacebookException("not signed in");
                }
                dismiss();
                if (listener != null) {
                    listener.onComplete(values, error);
                }
            }
        });
    }

    public static class Builder {
        private final WebDialog dialog;

        /**
         * The session is ignored, unlike the SDK, which sends the request under it; sign-in is
         * read from StandInGraph when shown.
         */
        public Builder(Context context, Session session, String action, Bundle parameters) {
            dialog = new WebDialog(context, action, parameters);
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            dialog.listener = listener;
            return this;
        }

        public WebDialog build() {
            return dialog;
        }
    }
}
