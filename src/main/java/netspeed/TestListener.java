package netspeed;

/**
 * Gets the end of a test. Before onFinish the fields hold the measures: speeds in Mbps, ping and
 * jitter in ms, and what the server tells of the client's address.
 */
public abstract class TestListener {
	/**
	 * These fields are written by the test's thread.
	 */
	public double downloadSpeed;
	public double uploadSpeed;
	public double ping;
	public double jitter;
	public String info;
	private long startMillis;
	private long endMillis;

	void onStart() {
		startMillis = System.currentTimeMillis();
	}

	/**
	 * Subclasses that override onFinish or onError must call super, or getTimeMillis is wrong.
	 */
	public void onFinish() {
		endMillis = System.currentTimeMillis();
	}

	public void onError(String error) {
		endMillis = System.currentTimeMillis();
	}

	/** How long the test took. */
	public long getTimeMillis() {
		// Only meaningful after onFinish or onError.
		return endMillis - startMillis;
	}
}
