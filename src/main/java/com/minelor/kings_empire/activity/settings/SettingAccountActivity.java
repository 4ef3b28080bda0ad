/*
 * Account settings screen that shows the player id, name and email from the PlayerProfile
 * singleton. It routes every button, and the OK of its own dialogs, through one onClick. The bind
 * button opens one of three dialogs depending on the bind state. That dialog is kept in the shared
 * dialog field, which the EmailBindCallback and confirm/cancel methods dismiss first. Logout tears
 * down the settings and game activities before starting the login screen.
 */
package com.minelor.kings_empire.activity.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.GameHelpActivity;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.MainLoginActivity;
import com.minelor.kings_empire.activity.account.AccountRecord;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.net.request.callback.EmailBindCallback;
import com.minelor.kings_empire.net.request.callback.FriendSendClickListener;
import com.minelor.kings_empire.net.request.callback.TargetTouchListener;
import com.minelor.kings_empire.utils.ConfirmDialog;
import com.minelor.kings_empire.utils.UiUtils;
import com.minelor.kings_empire.utils.system.BaseActivity;
import com.minelor.kings_empire.utils.system.SystemInfo;
import com.minelor.kings_empire.utils.widget.ButtonAutoFit;
import com.minelor.kings_empire.utils.widget.TextViewAutoFit;

public class SettingAccountActivity extends BaseActivity implements
		View.OnClickListener, EmailBindCallback, FriendSendClickListener, TargetTouchListener {

	private Button backButton;
	private Button helpButton;
	private TextViewAutoFit titleText;
	private ImageView iconView;

	private ButtonAutoFit logoutButton;
	private ButtonAutoFit bindButton;
	private ButtonAutoFit secondaryButton;
	private ButtonAutoFit thirdButton;

	private TextViewAutoFit idText;
	private TextViewAutoFit nameText;
	private TextViewAutoFit emailText;
	ConfirmDialog dialog;

	private Typeface typeface;

	private String tag = "accout activity";

	/**
	 * Refreshes name, email and bind-button text from the profile. It runs once in onCreate and
	 * can be called again after the profile changes.
	 */
	public final void updateAccountView() {

		if (PlayerProfile.getInstance().getName() != null) {
			nameText.setText(PlayerProfile.getInstance().getName());
			// The email row is shown only when a name exists as well; a null email leaves the
			// row's visibility as the layout sets it.
			if (PlayerProfile.getInstance().getEmail() != null) {
				emailText.setVisibility(View.VISIBLE);
				emailText.setText(PlayerProfile.getInstance().getEmail());
			}
		}

		// Three states: bound shows logout, an address that is set but unbound shows waiting, and
		// a null or empty address shows not bound. The bind-button case in onClick branches the
		// same way.
		if (PlayerProfile.getInstance().isEmailBound()) {
			bindButton.setText(R.string.common_logout);
		} else {
			if (PlayerProfile.getInstance().getEmail() != null
					&& PlayerProfile.getInstance().getEmail().length() > 0) {
				bindButton.setText(R.string.warning_email_waiting);
			} else {
				bindButton.setText(R.string.warning_email_not_bound);
			}
		}
		nameText.setTypeface(typeface);
	}

	/**
	 * A null input is ignored; otherwise the soft keyboard tied to that field's window is closed.
	 */
	public final void hideKeyboard(EditText input) {
		if (input != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_activity);
		UiUtils.adjustLayout((ViewGroup) findViewById(R.id.layout_popup_root));
		backButton = (Button) findViewById(R.id.setting_back_button);
		helpButton = (Button) findViewById(R.id.setting_help_button);
		titleText = (TextViewAutoFit) findViewById(R.id.setting_title_text);
		titleText.setText(getResources().getString(R.string.settings_account));

		iconView = (ImageView) findViewById(R.id.setting_icon_image);
		iconView.setVisibility(View.GONE);

		idText = (TextViewAutoFit) findViewById(R.id.account_id_text);
		nameText = (TextViewAutoFit) findViewById(R.id.account_name_text);
		emailText = (TextViewAutoFit) findViewById(R.id.account_email_text);

		bindButton = (ButtonAutoFit) findViewById(R.id.account_bind_button);
		secondaryButton = (ButtonAutoFit) findViewById(R.id.account_secondary_button);
		thirdButton = (ButtonAutoFit) findViewById(R.id.account_third_button);
		logoutButton = (ButtonAutoFit) findViewById(R.id.account_logout_button);
		if (PlayerProfile.getInstance().getPlayerId() != null) {
			idText.setText(PlayerProfile.getInstance().getPlayerId());
		}

		typeface = UiUtils.loadTypeface("Georgia Bold.ttf");
		// Called before the typeface is assigned below; it sets nameText's typeface itself, so the
		// name is styled either way.
		updateAccountView();
		TextView idLabel = (TextView) findViewById(R.id.account_id_label);
		idLabel.setTypeface(typeface);
		titleText.setTypeface(typeface);
		nameText.setTypeface(typeface);
		bindButton.setTypeface(typeface);
		secondaryButton.setTypeface(typeface);
		thirdButton.setTypeface(typeface);
		logoutButton.setTypeface(typeface);
		idText.setTypeface(typeface);
		emailText.setTypeface(typeface);
		// On the LT18i device model the logout button is hidden, so that path cannot be reached
		// there.
		if (SystemInfo.deviceModel.equals("LT18i")) {
			logoutButton.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_button:
			UiUtils.closeActivity(this);
			break;
		case R.id.setting_help_button:
			Intent intent = new Intent();
			intent.putExtra("bottom_string", "bottom_bar_setting");
			intent.setClass(this, GameHelpActivity.class);
			startActivity(intent);
			break;
		// Reached when a view with the confirm_ok id reports to this activity. The logout-warning
		// dialog, which takes this activity as its confirm listener, is one such source; its OK
		// opens the account dialog.
		case R.id.confirm_ok:
			if (dialog != null) {
				dialog.dismiss();
			}
			AccountDialog.create(this).show();
			break;
		case R.id.account_logout_button:
			// Disabling the button first stops a second tap from running the teardown twice.
			logoutButton.setClickable(false);
			Intent logout = new Intent();
			logout.setClass(this, MainLoginActivity.class);
			logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Static references to the settings and game activities are finished and cleared
			// before the login screen starts with CLEAR_TOP and NEW_TASK.
			if (SettingsActivity.instance != null) {
				SettingsActivity.instance.finish();
				SettingsActivity.instance = null;
			}
			MainGameActivity.getInstance().shutdown();
			MainGameActivity.instance = null;
			// Hiding this window covers the moment before the login activity appears.
			setVisible(false);
			startActivity(logout);
			finish();
			break;
		// Whichever dialog is built replaces the dialog field, so the callbacks below always
		// dismiss the most recent one.
		case R.id.account_bind_button:
			if (PlayerProfile.getInstance().isEmailBound()) {
				dialog = ConfirmDialog.createWarning(this,
						getString(R.string.setting_player_logout_title),
						getString(R.string.setting_player_logout_warning));
				dialog.setConfirmText(getString(R.string.common_logout));
				dialog.setConfirmListener(this);
				dialog.show();
			} else {
				if (PlayerProfile.getInstance().getEmail() != null
						&& PlayerProfile.getInstance().getEmail().length() > 0) {
					String resend = getResources().getString(
							R.string.wait_for_email_resend);
					dialog = ConfirmDialog.createWithExtra(
							this,
							getResources().getString(
									R.string.warning_email_waiting),
							PlayerProfile.getInstance().getEmail(), resend);
					dialog.setConfirmText(getResources().getString(
							R.string.wait_for_email_update));
					dialog.setConfirmListener(new ResendEmailListener(this));
					dialog.show();
				} else {
					dialog = ConfirmDialog.createWithInput(
							this,
							getResources().getString(
									R.string.warning_email_not_bound),
							getResources().getString(
									R.string.email_not_bound_content), true);
					dialog.setConfirmText(getResources().getString(
							R.string.email_not_bound_content));
					dialog.setConfirmListener(new BindEmailListener(this));
					dialog.show();
				}
			}
			break;
		case R.id.account_secondary_button:
			dialog = ConfirmDialog.createNotice(
					this,
					getResources().getString(
							R.string.switch_account_content_facebook),
					getResources().getString(R.string.common_continue));
			dialog.setConfirmListener(new SwitchAccountListener(this));
			dialog.show();
			break;
		case R.id.account_third_button:

			// The extra text is null here, so only the title and warning are shown before the
			// delete confirmation.
			dialog = ConfirmDialog.createWithExtra(this,
					getResources().getString(R.string.deleting_data_tiltle),
					getResources().getString(R.string.deleting_data_warning),
					null);
			dialog.setConfirmText(getResources().getString(R.string.common_delete));
			dialog.setConfirmListener(new DeleteDataListener(this));
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Each callback dismisses the dialog field first, so it expects a dialog from onClick to have
	 * been shown.
	 */
	@Override
	public final void onEmailSent(String domain) {
		dialog.dismiss();
		ConfirmDialog error = ConfirmDialog.createAlert(this, getResources().getString(
				R.string.warning_email_waiting), domain);
		error.show();
		error.hideCancelButton();
	}

	@Override
	public final void onBindFailed() {
		dialog.dismiss();
		ConfirmDialog error = ConfirmDialog.createAlert(this, getResources().getString(
				R.string.warning_email_not_bound), getResources().getString(
				R.string.server_connect_failure));
		error.show();
		error.hideCancelButton();
	}

	@Override
	public final void onBindCancelled() {
		dialog.dismiss();
	}

	@Override
	public final void onResendFailed() {
		dialog.dismiss();
		ConfirmDialog error = ConfirmDialog.createAlert(this, getResources().getString(
				R.string.warning_email_waiting), getResources().getString(
				R.string.server_connect_failure));
		error.show();
		error.hideCancelButton();
	}

	/**
	 * The input is read after dismissal. The account record is looked up by player name and, if
	 * found, saved with the entered text; with no record, the input is dropped.
	 */
	@Override
	public final void onConfirm() {
		dialog.dismiss();
		AccountRecord record = CleanupTasks.getInstance().findAccount(
				PlayerProfile.getInstance().getName());
		if (record != null) {
			record.inputText = dialog.getInputText();
			CleanupTasks.getInstance().saveAccount(record, true);
		}
	}

	@Override
	public final void onCancel() {
		dialog.dismiss();
	}
}
