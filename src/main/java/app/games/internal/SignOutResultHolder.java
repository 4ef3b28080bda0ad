/*
 * Adapts sign-out callbacks to a result holder. Whether a result is set or a failure is reported,
 * it calls onSignOutComplete once. Callers therefore learn that sign-out ended but receive no
 * status.
 */
package app.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;

final class SignOutResultHolder implements BaseImplementation.ResultHolder {

	final BaseGmsClient.SignOutCallbacks callbacks;

	SignOutResultHolder(BaseGmsClient.SignOutCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void setFailedResult(Status status) {
		callbacks.onSignOutComplete();
	}

	@Override
	public final void setResult(Object obj) {
		// The cast throws ClassCastException if a non-Status object is passed, before the callback
		// runs.
		Status status = (Status) obj;
		callbacks.onSignOutComplete();
	}
}
