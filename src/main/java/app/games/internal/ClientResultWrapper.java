/*
 * Stores one zzfr value and returns it unchanged whenever the client info is asked for.
 */
package app.games.internal;

import com.google.android.gms.internal.games.zzfr;

final class ClientResultWrapper extends ClientResultBase {

	final zzfr result;

	ClientResultWrapper(zzfr result) {
		this.result = result;
	}

	@Override
	public final zzfr getClientInfo() {
		return result;
	}
}
