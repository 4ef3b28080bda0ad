/*
 * Passes the task's k() value to the owner's success callback on whichever thread runs it. It
 * holds the owner's lock while doing so and skips the call when getCallback returns null.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

final class SuccessNotifyRunnable implements Runnable {
   final Task task;
   final CancelableSuccessListener owner;

   SuccessNotifyRunnable(CancelableSuccessListener owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized(CancelableSuccessListener.getLock(this.owner)) {
         CancelableSuccessListener owner = this.owner;
         if (CancelableSuccessListener.getCallback(owner) != null) {
            // The task result may be null, as it is for any void-typed task.
            CancelableSuccessListener.getCallback(owner)
                  .onSuccess(this.task.k());
         }

      }
   }
}
