/*
 * A lifecycle together with the observer registered on it, as CallbackRegistry keeps them per key
 * (the library's MenuHostHelper.LifecycleContainer is package-private). Building one registers the
 * observer; CallbackRegistry.dispose removes it again.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class LifecycleContainer {
    public final Lifecycle lifecycle;
    public LifecycleEventObserver observer;

    public LifecycleContainer(Lifecycle lifecycle, LifecycleEventObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
        lifecycle.addObserver(observer);
    }
}
