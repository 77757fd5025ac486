/*
 * Process-wide lifecycle owner that counts resumed activities. The very first resume sends
 * ON_RESUME through its registry, and each later move from zero to one resumed activity cancels a
 * pending delayed pause instead.
 */
package unnamed;

import android.os.Handler;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import kotlin.jvm.internal.Intrinsics;

public final class ProcessLifecycleOwner implements LifecycleOwner {
   public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
   public int createdCount;
   public int resumedCount;
   public Handler handler;
   /**
    * True until the first resume, which dispatches ON_RESUME directly and does not touch the
    * handler.
    */
   public boolean firstResume = true;
   public boolean stopSent = true;
   public final LifecycleRegistry registry = new LifecycleRegistry(this);
   public final IndexedRunnable delayedPauseRunnable = new IndexedRunnable(this, 8);
   public final ActivityInitListener fragmentCallbacks = new ActivityInitListener(this);

   public final void activityResumed() {
      ++this.resumedCount;
      // Only the step from zero to one resumed activity acts; further resumes just raise the
      // count.
      if (this.resumedCount == 1) {
         if (this.firstResume) {
            this.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            this.firstResume = false;
         } else {
            Handler handler = this.handler;
            // After the first resume the handler must already be set, or checkNotNull throws.
            Intrinsics.checkNotNull(handler);
            handler.removeCallbacks(this.delayedPauseRunnable);
         }
      }
   }

   @Override
   public Lifecycle getLifecycle() {
      return this.registry;
   }
}
