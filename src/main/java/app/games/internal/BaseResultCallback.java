/*
 * Gives callbacks a non-null result holder, checked at construction, and a final method that
 * passes a result object to it, so subclasses override only the events they turn into results.
 */
package app.games.internal;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Base class for result callbacks in the Games client.
 */
abstract class BaseResultCallback extends GamesCallbacksStub {

	private final BaseImplementation.ResultHolder holder;

	BaseResultCallback(BaseImplementation.ResultHolder holder) {
		this.holder = Preconditions.checkNotNull(holder, "Holder must not be null");
	}

	final void setResultValue(Object result) {
		holder.setResult(result);
	}
}
