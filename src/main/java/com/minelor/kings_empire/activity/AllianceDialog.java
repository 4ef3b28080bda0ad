/*
 * Shows the player's alliance in a dialog with no title. The constructor disables the chat button
 * and asks the server for the player's league. onLeagueLoaded then reads the result from the
 * shared GameContext, not from the callback, fills in the name and member count, and enables chat
 * only for a joined alliance. A failure only shows the connection error in the name field, so chat
 * stays disabled.
 */
package com.minelor.kings_empire.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.constant.type.AllianceState;
import com.minelor.kings_empire.model.alliance.LeagueInfo;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.LeagueCallback;

/**
 * The bottom bar's alliance box: the player's alliance and its members (as the server tells),
 * with the way into the alliance chat.
 */
class AllianceDialog extends Dialog implements View.OnClickListener, LeagueCallback {
    private final MainGameBottomBar bar;
    private final TextView nameText;
    private final TextView infoText;
    private final Button chatButton;

    AllianceDialog(MainGameBottomBar bar, MainGameActivity activity) {
        super(activity);
        this.bar = bar;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alliance_dialog);
        nameText = (TextView) findViewById(R.id.alliance_dialog_name);
        infoText = (TextView) findViewById(R.id.alliance_dialog_info);
        chatButton = (Button) findViewById(R.id.alliance_dialog_chat);
        chatButton.setOnClickListener(this);
        findViewById(R.id.alliance_dialog_close).setOnClickListener(this);
        chatButton.setEnabled(false);
        // Passes the player id plus two empty strings; this dialog receives the answer.
        NetworkManager.getInstance().requestLeagueInfo(PlayerProfile.getInstance().getPlayerId(), "", "", this);
    }

    @Override
    public void onLeagueLoaded() {
        LeagueInfo league = GameContext.getInstance().league;
        boolean joined = league.state == AllianceState.Joined;
        nameText.setText(joined ? league.alliance.name : getContext().getString(R.string.alliance_none));
        // alliance_members gets the member count as its format argument, e.g. 12 for a
        // twelve-member alliance. Outside an alliance the line is left empty.
        infoText.setText(joined ? getContext().getString(R.string.alliance_members, league.alliance.memberCount) : "");
        chatButton.setEnabled(joined);
    }

    @Override
    public void onLeagueLoadFailed() {
        nameText.setText(R.string.server_connect_failure);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog; only the chat button then opens the bottom bar's chat.
        dismiss();
        if (v == chatButton) {
            MainGameBottomBar.openChat(bar);
        }
    }
}
