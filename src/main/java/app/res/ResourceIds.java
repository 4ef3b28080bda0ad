/*
 * Holds integer resource ids; two boolean flag ids come from the generated R class.
 */
package app.res;

public abstract class ResourceIds {
    public static final int resourceId;
    public static final int flagAppExpired = com.minelor.spartanwar.R.bool.flag_app_expired;
    public static final int flagCheckUpgrade = com.minelor.spartanwar.R.bool.flag_check_upgrade;
    static {
        resourceId = 2131165296;
    }
}
