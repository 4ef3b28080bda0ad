/*
 * Measures latency by sending requests one after another on a single opened reader and reading
 * each response's header lines up to the blank line. It passes each time to onSample, and on any
 * error closes the reader and calls onError.
 */
package netspeed;

abstract class LatencyThread extends Thread {
	private HttpReader reader;
	private String requestPath;
	/**
	 * Set by requestStop from another thread; the loop checks it after each request and after each
	 * response.
	 */
	private boolean stop = false;

	public LatencyThread(HttpReader reader, String requestPath) {
		this.reader = reader;
		this.requestPath = requestPath;
		this.start();
	}

	public void requestStop() {
		this.stop = true;
	}

	@Override
	public void run() {

		try {
			String url = this.requestPath;
			this.reader.open();
			while (!this.stop) {
				this.reader.request(url, true);

				if (this.stop) {
					break;
				}

				long time = System.nanoTime();
				String line;
				boolean hasChunked = false;
				boolean hasOK = false;

				while ((line = this.reader.readLine()) != null) {
					String l = line.trim().toLowerCase();
					if (l.equals("transfer-encoding: chunked")) {
						hasChunked = true;
					}
					if (l.contains("200 ok")) {
						hasOK = true;
					}
					if (l.trim().isEmpty()) {
						// With chunked encoding, the two lines after the blank line are also read
						// before timing stops.
						if (hasChunked) {
							this.reader.readLine();
							this.reader.readLine();
						}
						break;
					}
				}
				if (!hasOK) {
					throw new Exception("Did not get a 200");
				}

				time = System.nanoTime() - time;

				if (this.stop) {
					break;
				}

				// Reports half the measured time, so an elapsed 40,000,000 ns gives 20,000,000; a
				// false return ends the loop.
				if (!this.onSample(time / 2)) {
					break;
				}
			}
			this.reader.close();
		}
		catch (Throwable e) {

			try {
				this.reader.close();
			}
			catch (Throwable ee) {
			}
			this.onError(e.toString());
		}
	}

	public abstract boolean onSample(long latencyNs);

	public abstract void onError(String error);
}
