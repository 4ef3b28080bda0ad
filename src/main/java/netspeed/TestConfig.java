package netspeed;

import org.json.JSONObject;

/** How long a test runs: seconds of download and of upload, and the number of ping samples. */
public class TestConfig {
	final int downloadSeconds;
	final int uploadSeconds;
	final int pingCount;

	public TestConfig(JSONObject json) {
		// The defaults, 2 s, 2 s and 10 samples, apply when a key is missing.
		downloadSeconds = json.optInt("downloadSeconds", 2);
		uploadSeconds = json.optInt("uploadSeconds", 2);
		pingCount = json.optInt("pingCount", 10);
	}
}
