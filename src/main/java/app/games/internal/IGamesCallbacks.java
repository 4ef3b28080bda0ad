/*
 * Declares the events the games service can deliver back to a client over a binder. These cover
 * loaded data sets as DataHolder, status codes paired with a string, bundle or boolean, snapshot
 * and contents results, video capabilities and sign-out. Callbacks reach the service through
 * GamesServiceProxy, which writes them as strong interfaces.
 */
package app.games.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.video.VideoCapabilities;

public interface IGamesCallbacks extends IInterface {

	void onPlayersLoaded(DataHolder dataHolder);

	void onAchievementsLoaded(DataHolder dataHolder);

	void onEventsLoaded(DataHolder dataHolder);

	void onGamesLoaded(DataHolder dataHolder);

	void onLeaderboardsLoaded(DataHolder dataHolder);

	/**
	 * StatusCallbackAdapter treats codes 0 and 3003 as success and fails on any other code.
	 */
	void onStatusResult(int statusCode, String statusString);

	void onScoresLoaded(DataHolder dataHolder);

	void onSnapshotOpened(DataHolder dataHolder, String snapshotId, Contents contents, Contents previousContents, Contents conflictContents);

	void onAchievementUpdated(int resultCode);

	void onRoomsLoaded(DataHolder dataHolder);

	/**
	 * DefaultResultCallback completes its holder here with a status of code 0.
	 */
	void onSignedOut();

	void onContentsLoaded(DataHolder dataHolder, Contents contents);

	void onVideoCapabilitiesLoaded(int resultCode, VideoCapabilities capabilities);

	void onStatusMessage(int statusCode, String statusMessage);

	void onInvitationsLoaded(DataHolder dataHolder);

	void onResultBundle(int statusCode, Bundle extras);

	void onMatchesLoaded(DataHolder dataHolder);

	void onDataPair(DataHolder dataHolder1, DataHolder dataHolder2);

	void onSnapshotsLoaded(DataHolder dataHolder);

	void onBooleanResult(int statusCode, boolean result);

	void onPlayerResult(DataHolder dataHolder);
}
