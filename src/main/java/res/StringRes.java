/*
 * The host's R.string ids under the names used elsewhere; each is an int id, not text, and a
 * Context's getString turns it into the text for the current locale. Some ids are kept under
 * capitalised or underscored names, which callers must use as written.
 */
package res;

import com.minelor.spartanwar.R;

/** The host's strings, by the names its code reads them under. */
public final class StringRes {
    public static final int progressTitle = R.string.progress_title;
    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionMessage = R.string.permission_message;
    public static final int confirm = R.string.confirm;
    /**
     * cancel and cancelButton below are likewise two separate resources.
     */
    public static final int cancel = R.string.cancel;
    /**
     * OK and okButton point to two different resources, ok and ok_button.
     */
    public static final int OK = R.string.ok;
    public static final int SEND_MAIL = R.string.send_mail;
    public static final int chooser_title = R.string.chooser_title;
    public static final int okButton = R.string.ok_button;
    public static final int cancelButton = R.string.cancel_button;
    public static final int dismissButton = R.string.dismiss_button;
    public static final int updateButton = R.string.update_button;
    public static final int quitButton = R.string.quit_button;
    public static final int quitMessage = R.string.quit_message;
    public static final int storageTitle = R.string.storage_title;
    public static final int noExternalStorageMessage = R.string.no_external_storage_message;
    public static final int notEnoughSpaceMessage = R.string.not_enough_space_message;
    public static final int mediaUnavailableMessage = R.string.media_unavailable_message;
    public static final int wrongVersionTitle = R.string.wrong_version_title;
    public static final int wrongVersionMessage = R.string.wrong_version_message;
    public static final int minimumVersionTitle = R.string.minimum_version_title;
    public static final int minimumVersionMessage = R.string.minimum_version_message;
    public static final int noticeMessage = R.string.notice_message;
    public static final int settingsTitle = R.string.settings_title;
    public static final int addAccountMessage = R.string.add_account_message;
    public static final int syncSettingsMessage = R.string.sync_settings_message;
    /**
     * channel and updateUrl are string resources like the rest, read through the same id lookup.
     */
    public static final int channel = R.string.channel;
    public static final int updateUrl = R.string.update_url;
}
