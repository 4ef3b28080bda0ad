/*
 * Runs sign-in attempts one at a time. login resets the screen to its connecting state and sends
 * the stored player name to the server, with this activity as the listener. onRequestFailed shows
 * the error and the retry button, and a click on that button runs login again. On success the
 * account is recorded locally if it is new, and the main game replaces this screen.
 */
package com.minelor.kings_empire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.account.AccountRecord;
import com.minelor.kings_empire.animtion.LoadingView;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.utils.system.BaseActivity;

import org.json.JSONObject;

/**
 * Signs the player in with the game's server, then opens the main game. When the server can't
 * be reached it says so and offers to try again.
 */
public class MainLoginActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private LoadingView loadingView;
    private TextView statusText;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_login);
        loadingView = (LoadingView) findViewById(R.id.login_loading);
        statusText = (TextView) findViewById(R.id.login_status);
        retryButton = findViewById(R.id.login_retry);
        retryButton.setOnClickListener(this);
        login();
    }

    private void login() {
        // The retry button is hidden while a request runs, so it can't start a second attempt at
        // the same time.
        retryButton.setVisibility(View.GONE);
        statusText.setText(R.string.login_connecting);
        loadingView.show();
        NetworkManager.getInstance().login(PlayerProfile.getInstance().getName(), this);
    }

    @Override
    public void onClick(View v) {
        login();
    }

    @Override
    public void onRequestCompleted() {
        loadingView.hide();
        PlayerProfile player = PlayerProfile.getInstance();
        // Only an account not yet in the local store gets a record, so an existing record keeps
        // its rate state and last typed text.
        if (CleanupTasks.getInstance().findAccount(player.getUserId()) == null) {
            // Because the record is built from an empty JSON object, every field starts at its
            // default ("" or rate state 0) before id, name and email are filled in.
            AccountRecord record = new AccountRecord(new JSONObject());
            record.userId = player.getUserId();
            record.name = player.getName();
            record.email = player.getEmail();
            CleanupTasks.getInstance().saveAccount(record, true);
        }
        startActivity(new Intent(this, MainGameActivity.class));
        // Finishing removes the login screen, so back from the game doesn't return here.
        finish();
    }

    @Override
    public void onRequestFailed() {
        loadingView.hide();
        statusText.setText(R.string.server_connect_failure);
        retryButton.setVisibility(View.VISIBLE);
    }
}
