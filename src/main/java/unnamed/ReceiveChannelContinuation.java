/*
 * Coroutine that owns a BufferedChannel. It forwards receive, send, select and iteration to the
 * channel, closes the channel when the coroutine finishes, and cancels the channel together with
 * itself.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.JobCancellationException;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.ChannelIterator;

public final class ReceiveChannelContinuation extends AbstractCoroutine implements ChannelScope, ScopeProvider {
   public final BufferedChannel channel;

   public ReceiveChannelContinuation(CoroutineContext context, BufferedChannel channel) {
      super(context, true, true);
      this.channel = channel;
   }

   @Override
   public void onCancelled(Throwable cause, boolean handled) {
      // The failure goes to the context's exception handler only when closing the channel with it
      // returns false and no parent handled it.
      if (!this.channel.close(cause) && !handled) {
         CoroutineExceptionHandlerKt.handleCoroutineException(this.getContext(), cause);
      }

   }

   @Override
   public void onCompleted(Object state) {
      // Normal completion closes the channel with no cause.
      this.channel.close(null);
   }

   @Override
   public final void cancel(CancellationException cause) {
      // Cancel is ignored when the coroutine has already failed or is already cancelling, so a
      // repeated cancel does nothing.
      if (!this.isCancelled()) {
         if (cause == null) {
            // A null cause is replaced by a JobCancellationException that names this coroutine as
            // the job.
            cause = new JobCancellationException(this.cancellationExceptionMessage(), null, this);
         }

         this.closeWith(cause);
      }

   }

   @Override
   public final Object receiveResult() {
      return ChannelCalls.tryReceive(this.channel);
   }

   @Override
   public final Object select(Continuation r, Object state) {
      return this.channel.send(state, r);
   }

   @Override
   public final Object registerSelect(SuspendLambda suspendLambda) {
      return this.channel.receive(suspendLambda);
   }

   @Override
   public final ChannelIterator iterator() {
      return this.channel.iterator();
   }

   @Override
   public final Object trySend(Object element) {
      return ChannelCalls.trySend(this.channel, element);
   }

   @Override
   public final void closeWith(CancellationException cause) {
      // The channel is cancelled with the cause first, and only then is the coroutine itself
      // cancelled.
      this.channel.cancel(cause);
      this.cancelCoroutine(cause);
   }
}
