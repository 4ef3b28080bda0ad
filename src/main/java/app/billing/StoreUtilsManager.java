/*
 * Adapts a UiDelegate lifecycle to static StoreUtils calls, holding the platform code passed at
 * construction. initialize passes that code to StoreUtils.init, and release calls
 * StoreUtils.destroy while discarding any exception. isEnabled always returns false, and onCreate
 * does nothing.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import app.device.Logger;
import com.minelor.spartanwar.utils.store.StoreUtils;
import sdk.UiDelegate;

public class StoreUtilsManager implements UiDelegate {
    private String platformCode;

    public StoreUtilsManager(String platformCode) {
        super();
        this.platformCode = platformCode;
        Logger.logDebug("StoreUtilsMgr", "StoreUtilsMgr, platformCode:" + this.platformCode);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning true claims the result for billing so it is not passed elsewhere; other
        // results return false.
        if(StoreUtils.isBillingRequestCode(requestCode, resultCode, intent)) {
            Logger.logDebug("StoreUtilsMgr", "StoreUtils.handleActivityResult");
            return true;
        }

        return false;
    }

    @Override
    public void initialize(Activity activity) {
        StoreUtils.init(this.platformCode);
    }

    @Override
    public void release() {
        try {
            StoreUtils.destroy();
        }
        catch(Exception e) {
        }
    }
}
