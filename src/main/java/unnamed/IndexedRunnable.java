/*
 * The delayed pause of ProcessLifecycleOwner (built with index 8, its only use): when it runs
 * while no activity is resumed, the registry gets ON_PAUSE, and the next resume sends ON_RESUME
 * again.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class IndexedRunnable implements Runnable {
    public final ProcessLifecycleOwner owner;
    public final int index;

    public IndexedRunnable(ProcessLifecycleOwner owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.owner.resumedCount == 0) {
            this.owner.firstResume = true;
            this.owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }
}
