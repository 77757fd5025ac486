/*
 * Coroutine that owns a BufferedChannel. It forwards receive, send, select and iteration to the
 * channel, closes the channel when the coroutine finishes, and cancels the channel together with
 * itself.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ReceiveChannelContinuation extends AbstractCoroutine implements ChannelScope, ScopeProvider {
   public final BufferedChannel channel;

   public ReceiveChannelContinuation(CoroutineContext context, BufferedChannel channel) {
      super(context, true);
      this.channel = channel;
   }

   @Override
   public void onException(Throwable cause, boolean handled) {
      // The failure goes to the context's exception handler only when closing the channel with it
      // returns false and no parent handled it.
      if (!this.channel.closeOrCancel(cause, false) && !handled) {
         CoroutineIntrinsics.handleCoroutineException(this.context, cause);
      }

   }

   @Override
   public void onValue(Object state) {
      // Normal completion closes the channel with no cause.
      this.channel.closeOrCancel(null, false);
   }

   @Override
   public final void cancel(CancellationException cause) {
      Object state = this.getState();
      // Cancel is ignored when the coroutine has already failed or is already cancelling, so a
      // repeated cancel does nothing.
      if (!(state instanceof CompletedExceptionally) && (!(state instanceof FinishingState) || !((FinishingState) state).isCancelling())) {
         if (cause == null) {
            // A null cause is replaced by a JobCancellationException that names this coroutine as
            // the job.
            cause = new JobCancellationException(this.cancellationMessage(), null, this);
         }

         this.closeWith(cause);
      }

   }

   @Override
   public final Object receiveResult() {
      return this.channel.receiveResult();
   }

   @Override
   public final Object select(Continuation r, Object state) {
      return this.channel.select(r, state);
   }

   @Override
   public final Object registerSelect(SuspendLambda suspendLambda) {
      return this.channel.registerSelect(suspendLambda);
   }

   @Override
   public final ChannelIterator iterator() {
      return new ChannelIterator(this.channel);
   }

   @Override
   public final Object trySend(Object element) {
      return this.channel.trySend(element);
   }

   @Override
   public final void closeWith(CancellationException cause) {
      // The channel is cancelled with the cause first, and only then is the coroutine itself
      // cancelled.
      this.channel.closeOrCancel(cause, true);
      this.cancelImpl(cause);
   }
}
