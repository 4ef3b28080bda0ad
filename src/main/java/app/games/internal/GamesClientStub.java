/*
 * Answers incoming binder calls for the games client interface. Transaction code 1001 writes a
 * no-exception marker, then the value of getClientInfo() as a typed reply. Any other code returns
 * false and is left unhandled.
 */
package app.games.internal;

import android.os.Parcel;

import com.google.android.gms.internal.games.zzfr;

import parcel.ParcelUtils;
import parcel.ParcelableStub;

public abstract class GamesClientStub extends ParcelableStub implements IGamesClient {

	public GamesClientStub() {
		super("com.google.android.gms.games.internal.IGamesClient");
	}

	@Override
	protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
		if (code == 1001) {
			zzfr senderId = getClientInfo();
			reply.writeNoException();
			ParcelUtils.writeTypedReturnObject(reply, senderId);
			return true;
		}
		return false;
	}
}
