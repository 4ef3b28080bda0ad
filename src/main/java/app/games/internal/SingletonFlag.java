/*
 * Holds one process-wide instance with a volatile shutdown flag, so the markShutdown write is
 * visible to other threads.
 */
package app.games.internal;

public final class SingletonFlag {

	private static final SingletonFlag INSTANCE = new SingletonFlag();

	private volatile boolean shutdown = false;

	SingletonFlag() {
	}

	public static SingletonFlag getInstance() {
		return INSTANCE;
	}

	public final void markShutdown() {
		shutdown = true;
	}
}
