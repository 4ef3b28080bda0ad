/*
 * Calls the owner's listener with the task while holding the owner's lock, checking for null
 * there, so a cancel that ran after scheduling suppresses the call.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class ListenerNotifyRunnable implements Runnable {
   final Task task;
   final CancelableOnCompleteListener owner;

   ListenerNotifyRunnable(CancelableOnCompleteListener owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized(CancelableOnCompleteListener.getLock(this.owner)) {
         CancelableOnCompleteListener owner = this.owner;
         if (CancelableOnCompleteListener.getListener(owner) != null) {
            CancelableOnCompleteListener.getListener(owner).onComplete(task);
         }
      }
   }
}
