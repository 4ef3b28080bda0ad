/*
 * Calls onCanceled on the owner's callback under the owner's lock, skipping it once cancel has
 * cleared the callback.
 */
package app.tasks;

final class NotifyCancelRunnable implements Runnable {
   final CancelableTaskListener owner;

   NotifyCancelRunnable(CancelableTaskListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized(CancelableTaskListener.getLock(this.owner)) {
         CancelableTaskListener owner = this.owner;
         if (CancelableTaskListener.getCallback(owner) != null) {
            CancelableTaskListener.getCallback(owner).onCanceled();
         }
      }
   }
}
