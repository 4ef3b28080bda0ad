/*
 * Acts as the client for the market billing service, as a singleton with statically shared state.
 * Requests wait in pendingRequests until the binder connects. onServiceConnected then runs them in
 * order and stops the service up to the highest start id it served. onStart routes each broadcast
 * action to a confirm, a purchase-info lookup, a state verification, or a response-code dispatch.
 * Response codes go to the request looked up in requestsById. onPurchaseUpdates confirms, in one
 * batch, only the notifications whose payload matches the current player id.
 */
package com.minelor.kings_empire.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.minelor.kings_empire.config.AppConfig;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.PurchaseInfoCallback;
import com.minelor.kings_empire.network.request.callback.PurchaseUpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection,
		PurchaseInfoCallback, PurchaseUpdateCallback {

	/**
	 * Binder interface, set on connect and cleared on disconnect; shared by all instances.
	 */
	static IMarketBillingService marketService;

	/**
	 * FIFO queue; onServiceConnected peeks the head and removes it only after it runs.
	 */
	static LinkedList pendingRequests = new LinkedList();

	/**
	 * Looked up with a boxed long request id, so entries must be keyed by Long.
	 */
	static HashMap requestsById = new HashMap();

	private static BillingService instance;

	public static boolean isStopped() {
		return BillingService.instance == null;
	}

	private boolean confirmNotifications(final int n,
			final String[] array) {
		return new ConfirmNotificationsRequest(this, n, array).runRequest();
	}

	public static BillingService getInstance() {
		if (BillingService.instance == null) {
			// Built directly rather than by the system, so attachContext must supply a base
			// context before bindService or unbindService are used.
			instance = new BillingService();
		}
		return BillingService.instance;
	}

	public static void destroyInstance() {
		if (BillingService.instance != null) {
			BillingService.instance.unbindAndStop();
			instance = null;
		}
	}

	private void unbindAndStop() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException ex) {
			// Not bound; still stop the service
		}
		stopSelf();
	}

	final boolean bindToMarketService() {
		try {
			// Flag 1 is Context.BIND_AUTO_CREATE, which creates the remote service if it is not
			// running.
			if (bindService(
					new Intent(
							"com.android.vending.billing.MarketBillingService.BIND"),
					this, 1)) {
				return true;
			}
		} catch (SecurityException ex) {
			String message = "Security exception: " + ex;
		}
		return false;
	}

	@Override
	public final void requestPurchaseInfo(final int n,
			final String s, final long n2) {
		new GetPurchaseInformationRequest(this,n,new String[]{s},n2).runRequest();
	}

	@Override
	public final void onPurchaseUpdates(int n, final ArrayList list) {
		// Collects the notification ids to confirm, so that all matching purchases are
		// acknowledged in a single request.
		final ArrayList <String>list2 = new ArrayList <String>();
		if(list != null) {
			Iterator <PurchaseInfo>iterator = list.iterator();
			while (iterator.hasNext()) {
				final PurchaseInfo purchaseObserver = iterator.next();
				// Only confirm purchases that belong to the current player
				if (purchaseObserver.notificationId != null) {
					if (purchaseObserver.developerPayload.equals(PlayerProfile.getInstance()
							.getPlayerId())) {
						list2.add(purchaseObserver.notificationId);
						PurchaseProcessor.process(purchaseObserver);
						new com.mobileapptracker.c(
								this,
								"YOUR_ADVERTISER_ID",
								"YOUR_CONVERSION_KEY", (byte) 0).a(
								purchaseObserver.productId, AppConfig.revenue, "USD");
					}
				}
			}
			// Nothing is sent when no purchase matched the player.
			if(!list2.isEmpty()) {
				confirmNotifications(n, (String[]) list2.toArray(
						new String[list2.size()]));
			}
		}
	}

	public final void attachContext(Context context) {
		attachBaseContext(context);
	}

	public final boolean verifyPurchase(
			final String s, final String s2, final String s3) {
		return new PurchaseRequest(this, s, s2, s3).runRequest();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onServiceConnected(final ComponentName componentName,
			final IBinder binder) {
		marketService = IMarketBillingService.Stub.asInterface(binder);
		// Tracks the highest startId among the requests that ran; -1 means none ran.
		int n = -1;
		// Run queued requests; if one cannot run yet, bind again and stop here
		while (true) {
			final BillingRequest request = (BillingRequest) BillingService.pendingRequests.peek();
			if (request == null) {
				break;
			}
			if (request.runIfConnected()) {
				BillingService.pendingRequests.remove();
				if (n < request.startId) {
					n = request.startId;
				}
			} else {
				// The failed request stays at the head of the queue, so the next connection
				// retries it first.
				this.bindToMarketService();
				return;
			}
		}
		// Example: if requests with start ids 3 and 5 ran, stopSelf(5) is called, which stops the
		// service only if 5 is its latest start id.
		if (n >= 0) {
			stopSelf(n);
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName componentName) {
		BillingService.marketService = null;
	}

	@Override
	public void onStart(final Intent intent, final int n) {
		final String action = intent.getAction();
		if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(action)) {
			this.confirmNotifications(n,
					intent.getStringArrayExtra("notification_id"));
		} else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION"
				.equals(action)) {
			NetworkManager.getInstance().getPurchaseInformation(n,
					intent.getStringExtra("notification_id"), this);
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED"
				.equals(action)) {
			NetworkManager.getInstance().verifyPurchaseState(n,
					intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"), this);
		} else if ("com.android.vending.billing.RESPONSE_CODE"
				.equals(action)) {
			// A missing request id becomes -1, and a missing code becomes RESULT_ERROR.
			final long longExtra = intent.getLongExtra("request_id", -1L);
			final ResponseCode responseCode = ResponseCode
					.fromOrdinal(intent.getIntExtra("response_code",
							ResponseCode.RESULT_ERROR.ordinal()));
			final BillingRequest request = (BillingRequest) BillingService.requestsById
					.get(longExtra);
			if (request != null) {
				request.responseCodeReceived(responseCode);
			}
			// The entry is removed even if no request was found, so each id is handled at most
			// once.
			BillingService.requestsById.remove(longExtra);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int n, final int n2) {
		this.onStart(intent, n2);
		// 2 is Service.START_NOT_STICKY, so the system does not recreate the service with a null
		// intent after killing it.
		return 2;
	}
}
