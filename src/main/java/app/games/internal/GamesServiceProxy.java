/*
 * Sends calls to the games service over a binder. Each method gets a request parcel from
 * obtainRequest, writes its arguments in a fixed order and sends it under a fixed transaction
 * code. Most methods use transactNoResult and read nothing back. The two intent getters read a
 * typed Intent from the reply parcel and then recycle it.
 */
package app.games.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import parcel.ParcelUtils;
import parcel.ParcelableProxy;

public final class GamesServiceProxy extends ParcelableProxy implements IInterface {

	GamesServiceProxy(IBinder b) {
		super(b, "com.google.android.gms.games.internal.IGamesService");
	}

	public final void connectSession(IBinder b, Bundle sessionBundle) {
		Parcel p = obtainRequest();
		// The receiving side reads fields in the order written, so the binder must precede the
		// bundle; swapping them would misread both.
		p.writeStrongBinder(b);
		ParcelUtils.writeTypedObject(p, sessionBundle);
		transactNoResult(5005, p);
	}

	public final void disconnect() {
		transactNoResult(5006, obtainRequest());
	}

	public final void dismissPopup(long extraArg) {
		Parcel p = obtainRequest();
		p.writeLong(extraArg);
		transactNoResult(5001, p);
	}

	public final Intent getLeaderboardsIntent() {
		Parcel in = transactForResult(9003, obtainRequest());
		// The Intent has to be read out before the reply parcel is recycled on the next line;
		// after recycling, the parcel may no longer be read.
		Intent intent = (Intent) ParcelUtils.createTypedObject(in, Intent.CREATOR);
		in.recycle();
		return intent;
	}

	public final Intent getSettingsIntent() {
		Parcel in = transactForResult(9005, obtainRequest());
		Intent intent = (Intent) ParcelUtils.createTypedObject(in, Intent.CREATOR);
		in.recycle();
		return intent;
	}

	public final void joinRoom(IGamesCallbacks callback, String roomId, IBinder messageBundle, Bundle options) {
		Parcel p = obtainRequest();
		// Callback, room id, binder and options go out in this exact order under code 5024;
		// changing the order breaks how the service reads them.
		ParcelUtils.writeStrongInterface(p, callback);
		p.writeString(roomId);
		p.writeStrongBinder(messageBundle);
		ParcelUtils.writeTypedObject(p, options);
		transactNoResult(5024, p);
	}

	public final void registerCallbacks(IGamesCallbacks callback) {
		Parcel p = obtainRequest();
		ParcelUtils.writeStrongInterface(p, callback);
		transactNoResult(5002, p);
	}

	public final void setClientCallbackWithTime(IGamesClient requestIds, long clientId) {
		Parcel p = obtainRequest();
		ParcelUtils.writeStrongInterface(p, requestIds);
		p.writeLong(clientId);
		transactNoResult(15501, p);
	}

	/**
	 * Writes callback, leaderboard id, score as a long, then tag; for example, a score of 1500 is
	 * written as the long 1500 between the two strings.
	 */
	public final void submitScoreWithTag(IGamesCallbacks callback, String leaderboardId, long score, String scoreTag) {
		Parcel p = obtainRequest();
		ParcelUtils.writeStrongInterface(p, callback);
		p.writeString(leaderboardId);
		p.writeLong(score);
		p.writeString(scoreTag);
		transactNoResult(7002, p);
	}
}
