package aics;

import android.text.TextUtils;

import app.callback.ResultCallback;
import app.http.AicsHttpApi;

/** The login check: resolves the customer-service server through the locator domain. */
public final class AicsDetailHelper {
    /**
     * Sets UserInfo.serverUrl to the server address that the locator gives; the callback (if any)
     * gets a result that succeeds only when an address came back.
     */
    public static void checkLogin(ResultCallback callback) {
        AicsHttpApi.getInstance().getServerAddress(AicsState.UserInfo.nameAddress, result -> {
            if (result.isSuccess() && !TextUtils.isEmpty(result.getMessage())) {
                AicsState.UserInfo.serverUrl = result.getMessage();
            } else {
                // A success with an empty message is turned into a failure, so isSuccess true
                // always means serverUrl was just set.
                result.setSuccess(false);
            }
            // A failed lookup still reaches the callback, and serverUrl keeps its earlier value.
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }
}
