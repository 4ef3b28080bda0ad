package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.StandInGraph;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

/** Facebook SDK stand-in: sends for the signed-in user (kept in StandInGraph.requests); cancelled when nobody is. */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
    }

    /**
     * No dialog appears here, unlike the SDK, which shows one for picking recipients; the answer
     * is posted through StandInGraph.later.
     */
    @Override
    public void show(final GameRequestContent content) {
        StandInGraph.later(new Runnable() {
            public void run() {
                if (callback == null)
                    return;
                if (StandInGraph.signedInUser() == null)
                    callback.onCancel();
                else
                    callback.onSuccess(new Result(StandInGraph.record(StandInGraph.requests, content.toString())));
            }
        });
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
