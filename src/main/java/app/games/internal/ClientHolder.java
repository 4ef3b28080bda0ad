/*
 * Holds one GamesClient reference in a field, on top of ParcelableHolderBase.
 */
package app.games.internal;

import parcel.ParcelableHolderBase;

final class ClientHolder extends ParcelableHolderBase {

	final GamesClient client;

	ClientHolder(GamesClient client) {
		this.client = client;
	}
}
