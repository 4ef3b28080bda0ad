/*
 * Builds one of several dialogs chosen by an integer id kept in the fragment's arguments.
 * newInstance stores the id, and onCreateDialog reads it back and dispatches to small builder
 * helpers for quit, storage, version-warning, notice, settings and progress dialogs. Button
 * listeners either finish the host activity, start a system settings screen, or open an update URL
 * whose locale tokens are filled in from the default locale. onCreateDialog relies on the
 * arguments set by newInstance.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import app.device.Logger;

import com.minelor.spartanwar.utils.common.CommonUtils;

import java.util.Locale;

import res.StringRes;

/**
 * alert dialog fragment
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * The OK button only dismisses. The second button opens the update URL, or just dismisses when
     * createOpenUrlListener returns null.
     */
    private AlertDialog buildWarningDialog(int title, int message) {
        return new android.app.AlertDialog.Builder(this.getActivity())
                .setTitle(title).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(StringRes.okButton, null)
                .setNegativeButton(StringRes.updateButton, this.createOpenUrlListener()).create();
    }

    /**
     * The key is handed to createSettingsListener, which maps 8 to the add-account screen and 9 to
     * sync settings.
     */
    private AlertDialog buildActionDialog(int key, int text) {
        return new AlertDialog.Builder(this.getActivity())
                .setTitle(StringRes.settingsTitle)
                .setMessage(text)
                .setPositiveButton(StringRes.okButton,
                        this.createSettingsListener(key))
                .setNegativeButton(StringRes.dismissButton,
                        this.createNoOpListener()).setCancelable(false).create();
    }

    /**
     * Shows a spinner with no message that the user cannot cancel.
     */
    private Dialog buildProgressDialog() {
        ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    private AlertDialog buildStorageDialog(int text) {
        // This marks the fragment itself non-cancelable as well as the dialog, so back presses and
        // outside taps cannot close it; OK is the only way out.
        this.setCancelable(false);
        return new AlertDialog.Builder(this.getActivity()).setTitle(StringRes.storageTitle)
                .setIcon(android.R.drawable.stat_notify_sdcard_usb)
                .setMessage(text)
                .setPositiveButton(StringRes.okButton, this.createFinishListener())
                .setCancelable(false).create();
    }

    private DialogInterface.OnClickListener createFinishListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Sends the pause notification before the activity finishes.
                CommonUtils.notifyPause();
                AlertDialogFragment.this.getActivity().finish();
            }
        };
    }

    private DialogInterface.OnClickListener createNoOpListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        };
    }

    private DialogInterface.OnClickListener createSettingsListener(final int key) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Intent intent;
                // Keys are the dialog ids passed from onCreateDialog
                switch (key) {
                    default:
                        intent = null;
                        break;

                    case 8:
                        intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                        break;

                    case 9:
                        intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                        break;
                }
                AlertDialogFragment.this.getActivity().startActivity(intent);
            }
        };
    }

    private DialogInterface.OnClickListener createOpenUrlListener() {
        // On the "cafe" channel no listener is made, so the update button only dismisses the
        // dialog.
        if (this.getString(StringRes.channel).equals("cafe")) {
            return null;
        }

        String url = AlertDialogFragment.this.getString(StringRes.updateUrl);

        // The URL is resolved and parsed once, when the dialog is built, so every click reuses the
        // same Uri.
        url = this.replaceLocaleTokens(url);
        Logger.logInfo("MyAlertDialogFragment", url);

        final Uri uri = Uri.parse(url);
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AlertDialogFragment.this.getActivity().startActivity(intent);
            }
        };
    }

    public static AlertDialogFragment newInstance(int key) {
        // The id goes into the argument Bundle under "id", which onCreateDialog reads back, so the
        // same dialog can be rebuilt when the fragment is recreated.
        Logger.logDebug("MyAlertDialogFragment", "create MyAlertDialogFragment by key (" + key + ")");
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", key);
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    private String replaceLocaleTokens(String url) {
        // For example, under locale en_US the text "%lang%-%region%" becomes "en-us". Under a
        // locale with no country, such as plain "de", region falls back to the language and gives
        // "de-de". Text without either token is returned unchanged.
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage().toLowerCase();
            String region = locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getCountry();

            url = url.replace("%lang%", lang);
            url = url.replace("%region%", region.toLowerCase());
        }

        return url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder quitDialog;

        int key = this.getArguments().getInt("id");
        Logger.logDebug("MyAlertDialogFragment", "MyAlertDialogFragment key (" + key + ") onCreateDialog");
        Dialog result = null;
        // Ids map as follows: 1 is quit, 2 to 4 are storage errors, 5 and 6 are version warnings,
        // 7 is a notice, 8 and 9 are settings prompts, and 10 is progress. Any other id yields
        // null.
        switch (key) {
            case 1:
                quitDialog = new AlertDialog.Builder(this.getActivity());
                quitDialog.setMessage(StringRes.quitMessage);
                quitDialog.setPositiveButton(StringRes.quitButton, this.createFinishListener());
                // The null listener lets Cancel simply dismiss the dialog. This dialog stays
                // cancelable, unlike most of the others.
                quitDialog.setNegativeButton(StringRes.cancelButton, null);
                result = quitDialog.create();
                break;

            case 2:
                result = this.buildStorageDialog(StringRes.noExternalStorageMessage);
                break;

            case 3:
                result = this.buildStorageDialog(StringRes.notEnoughSpaceMessage);
                break;

            case 4:
                result = this.buildStorageDialog(StringRes.mediaUnavailableMessage);
                break;

            case 5:
                result = this.buildWarningDialog(StringRes.wrongVersionTitle, StringRes.wrongVersionMessage);
                break;

            case 6:
                result = this.buildWarningDialog(StringRes.minimumVersionTitle, StringRes.minimumVersionMessage);
                break;

            case 7:
                result = new AlertDialog.Builder(this.getActivity()).setMessage(StringRes.noticeMessage)
                        .setPositiveButton(StringRes.okButton, null).setCancelable(false)
                        .create();
                break;

            case 8:
                result = this.buildActionDialog(8, StringRes.addAccountMessage);
                break;

            case 9:
                result = this.buildActionDialog(9, StringRes.syncSettingsMessage);
                break;

            case 10:
                result = this.buildProgressDialog();
                break;

            default:
                result = null;
                break;
        }

        return result;
    }
}
