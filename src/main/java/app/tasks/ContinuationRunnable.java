/*
 * Runs the handler's continuation on a completed task, then either reports a failure to the task
 * callback or chains the task that the continuation returns. A RuntimeExecutionException is
 * unwrapped to its cause; other exceptions pass through unchanged. A null result fails with a
 * NullPointerException. A returned task is given the handler through three calls that use
 * TaskExecutors.executor.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {
   final Task task;
   final ContinuationTaskHandler handler;

   ContinuationRunnable(ContinuationTaskHandler handler, Task task) {
      this.handler = handler;
      this.task = task;
   }

   @Override
   public final void run() {
      Task next;
      try {
         next = (Task)ContinuationTaskHandler.getContinuation(this.handler).then(this.task);
      } catch (RuntimeExecutionException e) {
         // When the cause is null or an Error, the wrapper itself is reported.
         if (e.getCause() instanceof Exception) {
            ContinuationTaskHandler.getTaskCallback(this.handler).setException((Exception)e.getCause());
         } else {
            ContinuationTaskHandler.getTaskCallback(this.handler).setException(e);
         }
         return;
      } catch (Exception e) {
         ContinuationTaskHandler.getTaskCallback(this.handler).setException(e);
         return;
      }
      if (next == null) {
         this.handler.onFailure(new NullPointerException("Continuation returned null"));
      } else {
         ContinuationTaskHandler handler = this.handler;
         Executor executor = TaskExecutors.executor;
         next.g(executor, handler);
         next.e(executor, this.handler);
         next.a(executor, this.handler);
      }
   }
}
