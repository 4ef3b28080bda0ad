package netspeed;

/**
 * Where the results of a test are reported: the telemetry level ("disabled" reports nothing), the
 * speed-test site and the path of its telemetry endpoint. The share link format is not used here.
 */
public class ServerConfig {
	final String telemetryLevel;
	final String server;
	/**
	 * SpeedTest joins it to the site with "/", so it is given without a leading slash.
	 */
	final String telemetryPath;

	/**
	 * shareUrlFormat is accepted but not stored.
	 */
	public ServerConfig(String telemetryLevel, String server, String telemetryPath, String shareUrlFormat) {
		this.telemetryLevel = telemetryLevel;
		this.server = server;
		this.telemetryPath = telemetryPath;
	}
}
