/*
 * Completes a ConnectionCallback from a status result.
 */
package app.games.internal;

import app.tasks.ConnectionCallback;

final class StatusCallbackAdapter extends GamesCallbacksStub {

	private final ConnectionCallback callback;

	StatusCallbackAdapter(ConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onStatusResult(int statusCode, String serverToken) {
		// Both 0 and 3003 set a null result. For example, code 3003 completes the task, while code
		// 4 goes to StatusHelper, which fails the task with that code.
		if (statusCode == 0 || statusCode == 3003) {
			callback.setResult(null);
		} else {
			common.StatusHelper.failWithStatusCode(callback, statusCode);
		}
	}
}
