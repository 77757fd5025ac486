/*
 * Keeps listeners and lifecycle-bound tasks. dispose detaches a task's observer from its lifecycle
 * and then runs the onDispose callback.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackRegistry {
   public final Runnable onDispose;
   public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
   public final HashMap tasks = new HashMap();

   public CallbackRegistry(Runnable onDispose) {
      this.onDispose = onDispose;
   }

   public final void dispose(Object key) {
      this.listeners.remove(key);
      LifecycleContainer task = (LifecycleContainer) this.tasks.remove(key);
      if (task != null) {
         task.lifecycle.removeObserver(task.observer);
         task.observer = null;
      }

      this.onDispose.run();
   }
}
