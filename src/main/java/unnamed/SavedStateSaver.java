/*
 * Supplies a saved-state Bundle for one of three owners, chosen by kind: 0 for a MainActivity, 1
 * for a SaveableStateRegistry, and any other value for a ComposeStateHolder.
 */
package unnamed;

import android.os.Bundle;

import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;

import com.rensalia.app.MainActivity;

public final class SavedStateSaver implements StateBundleProvider {
    /**
     * Held untyped and cast only inside saveState, so an owner that does not match its kind fails
     * there with ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public SavedStateSaver(Object _owner, int _kind) {
        this.kind = _kind;
        this.owner = _owner;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return ActivityStateSaver.saveActivityState((MainActivity) this.owner);
            case 1:
                return DisposableSaveableStateRegistry_androidKt.a((SaveableStateRegistry) this.owner);
            default:
                return ComposeStateHolder.saveState((ComposeStateHolder) this.owner);
        }
    }
}
