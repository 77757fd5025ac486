/*
 * Abstract holder that attaches and detaches StateObserver instances and carries an atomic
 * reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ObserverSlot {
    public AtomicReference scopeRef;

    public abstract void attach(StateObserver observer);

    public abstract void detach(StateObserver observer);
}
