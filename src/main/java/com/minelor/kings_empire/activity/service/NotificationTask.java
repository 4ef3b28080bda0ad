/*
 * A TimerTask that, when its timer fires, builds a notification from its content and time through
 * NotificationService.createNotification and posts it under its id.
 */
package com.minelor.kings_empire.activity.service;

import java.util.TimerTask;

/** At its time, posts its notification. */
class NotificationTask extends TimerTask {
    private final NotificationService service;
    private final int id;
    private final String content;
    private final long time;

    NotificationTask(NotificationService service, int id, String content, long time) {
        this.service = service;
        this.id = id;
        this.content = content;
        this.time = time;
    }

    @Override
    public void run() {
        // Posting again with the same id replaces the earlier notification of that id rather than
        // adding another.
        service.notificationManager.notify(id, NotificationService.createNotification(service, content, time));
    }
}
