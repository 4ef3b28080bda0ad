package netspeed;

import org.json.JSONObject;

/** A speed-test server from the server list: its base URL, its endpoints, and its measured ping. */
public class Server {
	final String name;
	final String server;
	final String downloadPath;
	final String uploadPath;
	final String pingPath;
	final String ipPath;
	/**
	 * -1 means unmeasured or failed, and SpeedTest tests for exactly -1.
	 */
	private double ping = -1;

	/**
	 * optString gives "" for a missing key, so url() then returns just the base URL.
	 */
	Server(JSONObject json) {
		name = json.optString("name");
		server = json.optString("server");
		downloadPath = json.optString("download");
		uploadPath = json.optString("upload");
		pingPath = json.optString("ping");
		ipPath = json.optString("ip");
	}

	/** Milliseconds for one ping request; -1 before it is measured or when the server did not answer. */
	public double getPing() {
		return ping;
	}

	void setPing(double ping) {
		this.ping = ping;
	}

	String url(String path) {
		return server + path;
	}
}
