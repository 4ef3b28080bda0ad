/*
 * Schedules notifications from batches delivered in start intents. Each batch arrives in
 * onStartCommand as two parallel arrays, one of content strings and one of epoch-millisecond
 * times. Each pair becomes a NotificationTask on a single daemon Timer that all start calls share
 * and that onDestroy cancels. createNotification builds the tappable notification from the title
 * that onCreate loads.
 */
package com.minelor.kings_empire.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.CheckActivity;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.Date;
import java.util.Timer;

public class NotificationService extends Service {
	private Timer timer;
	NotificationManager notificationManager;
	CharSequence title;
	/**
	 * Greatest scheduled time seen across all start commands; it only ever rises.
	 */
	long latestTime = 0;

	// Builds the notification that opens the game, or the check screen when a check is required
	static Notification createNotification(NotificationService service, String content, long time) {
		CharSequence title = service.title;
		Intent intent;
		// The target activity is chosen when the notification is built, so the flag's value at
		// that moment decides where a tap leads.
		if (!ActiveActivityHolder.checkRequired) {
			intent = new Intent(service, MainGameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(service, CheckActivity.class);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means notifications aimed at the same activity
		// share one PendingIntent, which is updated in place rather than duplicated.
		Notification notification = new Notification.Builder(service).setSmallIcon(R.drawable.notification_icon)
				.setTicker(content).setWhen(time).setContentTitle(title).setContentText(content)
				.setContentIntent(PendingIntent.getActivity(service, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT)).build();
		// DEFAULT_ALL applies the default sound, vibration and lights, and FLAG_AUTO_CANCEL
		// removes the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		// Manager and title are set here, before any start command, and createNotification reads
		// the title from the service.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.title = getText(R.string.app_name);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancelling drops every task still pending, so unfired notifications are lost when the
		// service stops.
		if (timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both extras must be present, and the time array must be at least as long as the content
		// array.
		String[] notificationContent = intent
				.getStringArrayExtra("notification_content");
		long[] notificationTime = intent.getLongArrayExtra("notification_time");

		// Daemon timer, so it never keeps the process alive; one timer is shared by all start
		// calls, and it is cancelled in onDestroy.
		if (this.timer == null) {
			this.timer = new Timer("Service Timer", true);
		}

		for (int i = 0; i < notificationContent.length; i++) {
			long time = notificationTime[i];
			if (latestTime < time) {
				latestTime = time;
			}
			// The second argument is 200 for the first entry and 201 for the next, restarting at
			// 200 on every start command; a time already in the past runs at once.
			timer.schedule(
					new NotificationTask(this, i + 200, notificationContent[i],
							time), new Date(time));
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, so that batch is scheduled again.
		return START_REDELIVER_INTENT;
	}
}
