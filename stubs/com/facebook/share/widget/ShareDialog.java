package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.StandInGraph;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;

/** Facebook SDK stand-in: shares for the signed-in user (kept in StandInGraph.posts); cancelled when nobody is. */
public class ShareDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public ShareDialog(Activity activity) {
    }

    /**
     * Always true here; the SDK checks whether the content type can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    @Override
    public void show(final Object content) {
        StandInGraph.later(new Runnable() {
            public void run() {
                if (callback == null)
                    return;
                String user = StandInGraph.signedInUser();
                if (user == null)
                    callback.onCancel();
                else
                    callback.onSuccess(new Sharer.Result(StandInGraph.record(StandInGraph.posts, user + ": " + content)));
            }
        });
    }
}
