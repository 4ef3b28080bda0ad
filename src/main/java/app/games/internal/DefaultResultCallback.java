/*
 * Turns the sign-out event into a result by passing a status built from code 0 to the holder;
 * other events keep the empty stub bodies.
 */
package app.games.internal;

import com.google.android.gms.common.api.internal.BaseImplementation;

final class DefaultResultCallback extends BaseResultCallback {

	DefaultResultCallback(BaseImplementation.ResultHolder holder) {
		super(holder);
	}

	@Override
	public final void onSignedOut() {
		setResultValue(common.ResultFactory.createStatus(0));
	}
}
