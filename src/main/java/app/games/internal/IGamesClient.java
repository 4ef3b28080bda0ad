/*
 * Declares the single call that GamesClientStub answers under transaction code 1001.
 */
package app.games.internal;

import android.os.IInterface;

import com.google.android.gms.internal.games.zzfr;

public interface IGamesClient extends IInterface {
	zzfr getClientInfo();
}
