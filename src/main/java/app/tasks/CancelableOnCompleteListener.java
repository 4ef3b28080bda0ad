/*
 * Wraps an OnCompleteListener so that it can be cancelled. onComplete hands the task to the
 * executor in a ListenerNotifyRunnable, which checks the listener again under the same lock before
 * calling it. cancel clears the listener under that lock, so no call starts after cancel returns.
 */
package app.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancelableOnCompleteListener implements CompletionListener {
   private final Object lock = new Object();
   private final Executor executor;
   private OnCompleteListener listener;

   public CancelableOnCompleteListener(Executor executor, OnCompleteListener listener) {
      this.executor = executor;
      this.listener = listener;
   }

   static OnCompleteListener getListener(CancelableOnCompleteListener owner) {
      return owner.listener;
   }

   static Object getLock(CancelableOnCompleteListener owner) {
      return owner.lock;
   }

   @Override
   public final void cancel() {
      synchronized(this.lock) {
         this.listener = null;
      }
   }

   @Override
   public final void onComplete(Task task) {
      synchronized(this.lock) {
         // This early check avoids scheduling once cancelled, and the runnable checks again
         // because cancel can land in between.
         if (this.listener == null) {
            return;
         }
      }

      Executor executor = this.executor;
      ListenerNotifyRunnable runnable = new ListenerNotifyRunnable(this, task);
      executor.execute(runnable);
   }
}
