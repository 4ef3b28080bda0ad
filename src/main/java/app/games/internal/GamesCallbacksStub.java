/*
 * Gives each callback that IGamesCallbacks declares an empty body, so a subclass overrides only
 * the events it handles and any other incoming event does nothing. StatusCallbackAdapter overrides
 * only onStatusResult, and DefaultResultCallback overrides only onSignedOut. A new callback added
 * to the interface needs an empty body here, or every subclass must supply one.
 */
package app.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.video.VideoCapabilities;

public abstract class GamesCallbacksStub extends AbstractGamesCallbacks {

	@Override
	public void onPlayersLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onAchievementsLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onEventsLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onGamesLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onLeaderboardsLoaded(DataHolder dataHolder) {
	}

	/**
	 * Left empty here; StatusCallbackAdapter replaces it to complete or fail a task by status
	 * code.
	 */
	@Override
	public void onStatusResult(int i, String str) {
	}

	@Override
	public void onScoresLoaded(DataHolder dataHolder) {
	}

	/**
	 * The three Contents arguments follow the order in IGamesCallbacks: contents, then previous,
	 * then conflict contents.
	 */
	@Override
	public void onSnapshotOpened(DataHolder dataHolder, String str, Contents contents, Contents contents2, Contents contents3) {
	}

	@Override
	public void onAchievementUpdated(int i) {
	}

	@Override
	public void onRoomsLoaded(DataHolder dataHolder) {
	}

	/**
	 * Left empty here; DefaultResultCallback replaces it to complete its result holder.
	 */
	@Override
	public void onSignedOut() {
	}

	@Override
	public void onContentsLoaded(DataHolder dataHolder, Contents contents) {
	}

	@Override
	public void onVideoCapabilitiesLoaded(int i, VideoCapabilities videoCapabilities) {
	}

	@Override
	public void onStatusMessage(int i, String str) {
	}

	@Override
	public void onInvitationsLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onResultBundle(int i, Bundle bundle) {
	}

	@Override
	public void onMatchesLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onDataPair(DataHolder dataHolder, DataHolder dataHolder2) {
	}

	@Override
	public void onSnapshotsLoaded(DataHolder dataHolder) {
	}

	@Override
	public void onBooleanResult(int i, boolean z) {
	}

	@Override
	public void onPlayerResult(DataHolder dataHolder) {
	}
}
