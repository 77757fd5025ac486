/*
 * Abstract holder that attaches and detaches LifecycleObserver instances and carries an atomic
 * reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import androidx.lifecycle.LifecycleObserver;

public abstract class ObserverSlot {
    public AtomicReference scopeRef;

    public abstract void attach(LifecycleObserver observer);

    public abstract void detach(LifecycleObserver observer);
}
