/*
 * Calls a CancelListener's onCanceled on the given executor when a task completes and task.n()
 * returns true. A NotifyCancelRunnable rechecks the callback under the shared lock before calling
 * it. cancel clears the callback under that lock, so no call starts after cancel returns.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancelableTaskListener implements CompletionListener {
   private final Object lock = new Object();
   private final Executor executor;
   private CancelListener callback;

   @Override
   public final void cancel() {
      synchronized(this.lock) {
         this.callback = null;
      }
   }

   public CancelableTaskListener(Executor executor, CancelListener callback) {
      this.executor = executor;
      this.callback = callback;
   }

   static CancelListener getCallback(CancelableTaskListener listener) {
      return listener.callback;
   }

   static Object getLock(CancelableTaskListener listener) {
      return listener.lock;
   }

   @Override
   public final void onComplete(Task task) {
      if (!task.n()) {
         return;
      }

      synchronized(this.lock) {
         if (this.callback == null) {
            return;
         }
      }

      Executor executor = this.executor;
      NotifyCancelRunnable runnable = new NotifyCancelRunnable(this);
      executor.execute(runnable);
   }
}
