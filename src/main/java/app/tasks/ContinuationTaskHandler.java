/*
 * Links a task to a continuation and a TaskCallback. onComplete runs the continuation on the
 * executor through a ContinuationRunnable, while the success, failure and cancel callbacks forward
 * to the TaskCallback as a result, an exception or a cancel. One object serves as every listener
 * kind, so ContinuationRunnable can hand it to the returned task. cancel always throws.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class ContinuationTaskHandler implements SuccessListener, FailureListener, CancelListener, CompletionListener {
   private final Executor executor;
   private final Continuation continuation;
   private final TaskCallback taskCallback;

   @Override
   public final void cancel() {
      throw new UnsupportedOperationException();
   }

   public ContinuationTaskHandler(Executor executor, Continuation continuation, TaskCallback taskCallback) {
      this.executor = executor;
      this.continuation = continuation;
      this.taskCallback = taskCallback;
   }

   static Continuation getContinuation(ContinuationTaskHandler handler) {
      return handler.continuation;
   }

   static TaskCallback getTaskCallback(ContinuationTaskHandler handler) {
      return handler.taskCallback;
   }

   @Override
   public final void onCanceled() {
      this.taskCallback.cancel();
   }

   @Override
   public final void onComplete(Task task) {
      ContinuationRunnable runnable = new ContinuationRunnable(this, task);
      executor.execute(runnable);
   }

   @Override
   public final void onFailure(Exception exception) {
      this.taskCallback.setException(exception);
   }

   @Override
   public final void onSuccess(Object result) {
      this.taskCallback.setResult(result);
   }
}
