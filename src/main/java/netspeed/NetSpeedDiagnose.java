/*
 * Runs a network speed test as one diagnosis step and reports the outcome through a
 * DiagnoseResultCallback. Work runs in the background via the parent diagnoser. Any earlier
 * SpeedTest is aborted, the server list is loaded from the site, and fetchServers is retried until
 * a server arrives. Servers with a usable ping are then tested, and the listener writes speeds,
 * ping and jitter into the result.
 */
package netspeed;

import android.content.Context;

import aics.ResourceUtils;
import callbacks.DiagnoseResultCallback;
import logging.Logger;
import diagnose.AbstractDiagnosis;
import diagnose.DiagnoseConfig;
import diagnose.DiagnoseResult;
import diagnose.NetworkDiagnoser;
import netspeed.SpeedTest.ServerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NetSpeedDiagnose extends AbstractDiagnosis {
	private SpeedTest speedTest;

	private String testLabel;

	/** The speed-test site: it serves the server list and takes the results. */
	private final String site;

	public NetSpeedDiagnose(String site) {
		this.site = site;
	}

	@Override
	protected void runCheck(Context context, DiagnoseConfig config, final NetworkDiagnoser parent, final DiagnoseResultCallback callback) {
		// The label is read here, and getData returns it when the base data is an empty string.
		testLabel = ResourceUtils.getStringRes(context, "tgs_aics_diagnose_network");
		parent.runInBackground(()->{
			// The result starts out marked failed, so an exception from runDiagnosis still reports
			// a failure, with an end time.
			DiagnoseResult diagnoseResult = new DiagnoseResult().setKey("netTest").setStartTime(System.currentTimeMillis()).setSucceed(false);
			try {
				runDiagnosis(diagnoseResult, callback);
			} catch (Exception e) {
				Logger.info("Exception net speed diagnose.e=" + e);
				callback.onResult(diagnoseResult.setEndTime(System.currentTimeMillis()));
			}
		});
	}

	private void runDiagnosis(final DiagnoseResult result, final DiagnoseResultCallback callback) {
		// Each instance keeps one current test: an earlier run is aborted, and any error from
		// aborting is ignored.
		if (this.speedTest != null) {
			try {
				this.speedTest.abort();
			} catch (Throwable ex) {
			}
		}
		this.speedTest = new SpeedTest();
		final SpeedTest speedTest = this.speedTest;
		speedTest.setConfig(new TestConfig(new JSONObject()));
		speedTest.setServerConfig(new ServerConfig("full", site, "results/telemetry.php", "results/?id=%s"));
		// A failed list load ends the diagnosis here, with no server search.
		if (!speedTest.loadServerList(site + "/backend-servers/servers.php")) {
			Logger.info("Fail diagnose net speed check while load server list failed.");
			result.setSucceed(false).setMessage("Failed to load server list.");
			callback.onResult(result);
		}
		else {
			Logger.info("Selecting diagnose net speed check server.");
			findServer(speedTest, 5, new ServerCallback() {
				@Override
				public void onServer(Server server) {
					if (server == null) {
						Logger.info("Fail diagnose net speed check while NONE server available.");
						result.setSucceed(false).setMessage("NONE server available.");
						callback.onResult(result);
						return;
					}
					// The server passed to this callback is only checked for null; the test picks
					// from the full list instead.
					final Server[] servers = speedTest.getServers();
					if (servers != null && servers.length > 0) {
						ArrayList<Server> support = new ArrayList<Server>();
						for (Server s : servers) {
							// A ping of -1 excludes a server; if all are excluded, startSpeedTest
							// reports that no server is available.
							if (s.getPing() != -1) {
								support.add(s);
							}
						}
						startSpeedTest(speedTest, support, result, callback);
					}
					else {
						Logger.info("Fail diagnose net speed check while server list empty.");
						result.setSucceed(false).setMessage("Server list empty.");
						callback.onResult(result);
					}
				}
			});

		}
	}

	private void startSpeedTest(final SpeedTest speedTest, final List<Server> servers, final DiagnoseResult result, final DiagnoseResultCallback callback) {
		// With no callback or result there is nowhere to report, so it only logs.
		if (callback == null || result == null) {
			Logger.info("Fail diagnose net speed check launch test while onUpdate or result null." + callback);
			return;
		}
		if (speedTest == null) {
			Logger.info("Fail diagnose net speed check while speed test null.");
			result.setSucceed(false).setMessage("Speed test null.");
			callback.onResult(result);
			return;
		}
		if (servers == null || servers.size() <= 0) {
			Logger.info("Fail diagnose net speed check while NONE server available.");
			result.setSucceed(false).setMessage("NONE server available.");
			callback.onResult(result);
			return;
		}
		// The first remaining server, in list order, is used.
		speedTest.setServer(servers.get(0));
		Logger.info("Doing diagnose net speed check.");
		// Marked succeeded before the test starts; onError sets it back to false.
		result.setSucceed(true);
		speedTest.startTest(new TestListener() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the field only if it still refers to this run, so a newer run started in
				// the meantime keeps its reference.
				if (NetSpeedDiagnose.this.speedTest != null && NetSpeedDiagnose.this.speedTest == speedTest) {
					NetSpeedDiagnose.this.speedTest = null;
				}
				// Values come from the listener's own fields, formatted to two decimals in the
				// default locale; 12.345 becomes 12.35.
				result.addDetail("DownloadSpeed", String.format(Locale.getDefault(), "%.2f", downloadSpeed) + " Mbps");
				result.addDetail("UploadSpeed", String.format(Locale.getDefault(), "%.2f", uploadSpeed) + " Mbps");
				result.addDetail("Ping", String.format(Locale.getDefault(), "%.2f", ping) + " ms");
				result.addDetail("Jitter", String.format(Locale.getDefault(), "%.2f", jitter) + " ms");
				result.addDetail("Info", info);
				callback.onResult(result.setDuration(getTimeMillis()));
			}

			@Override
			public void onError(String err) {
				super.onError(err);
				if (NetSpeedDiagnose.this.speedTest != null && NetSpeedDiagnose.this.speedTest == speedTest) {
					NetSpeedDiagnose.this.speedTest = null;
				}
				callback.onResult(result.setSucceed(false).setMessage("Critical failure.err=" + err).setDuration(getTimeMillis()));
			}
		});
	}

	/**
	 * Retries by recursion from inside the callback: with retries 5, up to five fetchServers calls
	 * are made, and after the fifth null the call with 0 reports null.
	 */
	private void findServer(final SpeedTest speedTest, final int retries, final ServerCallback callback) {
		if (callback == null) {
			return;
		}
		if (speedTest == null) {
			callback.onServer(null);
			return;
		}
		if (retries <= 0) {
			callback.onServer(null);
			return;
		}
		speedTest.fetchServers(new ServerCallback() {
			@Override
			public void onServer(Server server) {
				if (server == null) {
					findServer(speedTest, retries - 1, callback);
				}
				else {
					callback.onServer(server);
				}
			}
		});
	}

	@Override
	public Object getData() {
		Object data = super.getData();
		return data.equals("") ? testLabel : data;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		// True only when the base class agrees and the other object is also a NetSpeedDiagnose.
		return super.equals(obj) && obj != null && obj instanceof NetSpeedDiagnose;
	}

	@Override
	public long getTimeoutMillis() {
		// One minute, in milliseconds, for the whole test.
		return 60000;
	}
}
