package netspeed;

import aics.StreamUtils;

import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A network speed test: loads the site's server list, pings each server, then against the chosen
 * one measures ping and jitter, download and upload speed, asks what the server sees of the
 * client's address, and reports the measures to the site's telemetry endpoint.
 */
public class SpeedTest {

	public interface ServerCallback {
		void onServer(Server server);
	}

	private TestConfig config = new TestConfig(new JSONObject());
	private ServerConfig serverConfig;
	private Server[] servers = new Server[0];
	private Server server;
	private volatile boolean aborted;
	private volatile LatencyThread latency;

	public void setConfig(TestConfig config) {
		this.config = config;
	}

	public void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
	}

	/** Loads the server list, a JSON array of servers; false when it can't be read or is empty. */
	public boolean loadServerList(String url) {
		try {
			// On any failure the previous list is kept. An empty array replaces it and gives
			// false.
			JSONArray list = new JSONArray(StreamUtils.bytesToString(read(url)));
			Server[] loaded = new Server[list.length()];
			for (int i = 0; i < loaded.length; i++) {
				loaded[i] = new Server(list.getJSONObject(i));
			}
			servers = loaded;
			return loaded.length > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Pings every server once and gives the fastest one, or null when none answered. */
	public void fetchServers(ServerCallback callback) {
		Server best = null;
		for (Server s : servers) {
			// The time covers connecting as well as the answer.
			long start = System.nanoTime();
			try {
				read(s.url(s.pingPath));
				s.setPing((System.nanoTime() - start) / 1e6);
			} catch (IOException e) {
				s.setPing(-1);
			}
			// Only servers that answered are compared. Strict < keeps the earlier server on a tie.
			if (s.getPing() != -1 && (best == null || s.getPing() < best.getPing())) {
				best = s;
			}
		}
		callback.onServer(best);
	}

	public Server[] getServers() {
		return servers;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	/** Runs the test on its own thread; the listener gets onFinish or onError, nothing once aborted. */
	public void startTest(final TestListener listener) {
		// Reset before the thread starts, so an abort() from an earlier run has no effect on this
		// one.
		aborted = false;
		new Thread(() -> {
			listener.onStart();
			try {
				measureLatency(listener);
				// The measures are filled in even when the test is aborted midway. Only the report
				// and onFinish are skipped.
				listener.downloadSpeed = download();
				listener.uploadSpeed = upload();
				listener.info = StreamUtils.bytesToString(read(server.url(server.ipPath))).trim();
				if (!aborted) {
					report(listener);
					listener.onFinish();
				}
			} catch (Exception e) {
				if (!aborted) {
					listener.onError(e.toString());
				}
			}
		}).start();
	}

	public void abort() {
		aborted = true;
		// The volatile field is read once, so the check and the call use the same thread.
		LatencyThread thread = latency;
		if (thread != null) {
			thread.requestStop();
		}
	}

	/** Ping is the mean of the samples; jitter the mean change between one sample and the next. */
	private void measureLatency(TestListener listener) throws Exception {
		final List<Double> samples = new ArrayList<>();
		final String[] error = {null};
		latency = new LatencyThread(new HttpReader(server.server), server.pingPath) {
			@Override
			public boolean onSample(long latencyNs) {
				// Returning false ends the sampling: pingCount samples were taken, or the test was
				// aborted.
				samples.add(latencyNs / 1e6);
				return samples.size() < config.pingCount && !aborted;
			}

			@Override
			public void onError(String e) {
				error[0] = e;
			}
		};
		latency.join();
		if (error[0] != null || samples.isEmpty()) {
			throw new IOException("Ping failed: " + error[0]);
		}
		// Samples of 10, 14 and 12 ms give ping 12 and jitter (4 + 2) / 2 = 3. A single sample
		// gives jitter 0.
		double sum = 0, changes = 0;
		for (int i = 0; i < samples.size(); i++) {
			sum += samples.get(i);
			changes += i > 0 ? Math.abs(samples.get(i) - samples.get(i - 1)) : 0;
		}
		listener.ping = sum / samples.size();
		listener.jitter = samples.size() > 1 ? changes / (samples.size() - 1) : 0;
	}

	private double download() throws IOException {
		long bytes = 0;
		long start = System.nanoTime();
		// The long factor keeps the product from overflowing int: 3 s is 3e9 ns, which is more
		// than int can hold.
		long end = start + config.downloadSeconds * 1000_000_000L;
		byte[] buffer = new byte[65536];
		// Connections are reopened until the time is up, so a short download file still fills the
		// whole window.
		while (System.nanoTime() < end && !aborted) {
			HttpURLConnection connection = open(server.url(server.downloadPath));
			try (InputStream in = connection.getInputStream()) {
				for (int n; System.nanoTime() < end && (n = in.read(buffer)) > 0; ) {
					bytes += n;
				}
			}
		}
		return megabitsPerSecond(bytes, System.nanoTime() - start);
	}

	private double upload() throws IOException {
		// A 1 MiB random chunk, so compression on the way can't shrink what is sent.
		byte[] chunk = new byte[1 << 20];
		new Random().nextBytes(chunk);
		long bytes = 0;
		long start = System.nanoTime();
		long end = start + config.uploadSeconds * 1000_000_000L;
		while (System.nanoTime() < end && !aborted) {
			HttpURLConnection connection = open(server.url(server.uploadPath));
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// The body is streamed with a Content-Length instead of being buffered whole first.
			connection.setFixedLengthStreamingMode(chunk.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(chunk);
			}
			// Waits for the server's answer, so only chunks the server received are counted.
			connection.getInputStream().close();
			bytes += chunk.length;
		}
		return megabitsPerSecond(bytes, System.nanoTime() - start);
	}

	/** Posts the measures to the site's telemetry endpoint, unless telemetry is disabled; a failure is not the test's. */
	private void report(TestListener listener) {
		if (serverConfig == null || "disabled".equals(serverConfig.telemetryLevel)) {
			return;
		}
		try {
			// Speeds and times go in as Java's double text. Only info is URL-encoded.
			String form = "download=" + listener.downloadSpeed + "&upload=" + listener.uploadSpeed + "&ping="
					+ listener.ping + "&jitter=" + listener.jitter + "&info=" + URLEncoder.encode(listener.info, "UTF-8");
			HttpURLConnection connection = open(serverConfig.server + "/" + serverConfig.telemetryPath);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			connection.getInputStream().close();
		} catch (IOException e) {
			Logger.info("Speed test telemetry not sent.e=" + e);
		}
	}

	/**
	 * 2,500,000 bytes in 2e9 ns gives 20 Mbit / 2 s = 10 Mbps. Zero time gives 0.
	 */
	private static double megabitsPerSecond(long bytes, long nanos) {
		return nanos > 0 ? bytes * 8 / 1e6 / (nanos / 1e9) : 0;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both the connect and read timeouts are 10 s.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}

	/** The body of a GET that answered 200. */
	private static byte[] read(String url) throws IOException {
		HttpURLConnection connection = open(url);
		// getResponseCode sends the request and waits for the status line.
		if (connection.getResponseCode() != 200) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return StreamUtils.readBytes(in);
		}
	}
}
