/*
 * Coroutine that unparks a waiting thread when it completes, so a thread blocked on its result can
 * resume.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.EventLoop;

public final class ParkingContinuation extends AbstractCoroutine {
   public final Thread waitingThread;
   public final EventLoop resultHolder;

   public ParkingContinuation(CoroutineContext context, Thread waitingThread, EventLoop resultHolder) {
      super(context, true, true);
      this.waitingThread = waitingThread;
      this.resultHolder = resultHolder;
   }

   @Override
   public void afterCompletion(Object state) {
      // Unparking is skipped when completion runs on the waiting thread itself, because that
      // thread is running and not parked.
      if (!Intrinsics.areEqual(Thread.currentThread(), this.waitingThread)) {
         LockSupport.unpark(this.waitingThread);
      }
   }
}
