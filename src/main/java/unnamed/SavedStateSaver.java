/*
 * Supplies a saved-state Bundle for one of three owners, chosen by kind: 0 for a MainActivity, 1
 * for a SaveableStateRegistry, and any other value for a ComposeStateHolder.
 */
package unnamed;

import android.os.Bundle;

import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;

import com.rensalia.app.MainActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SavedStateSaver implements SavedStateRegistry.SavedStateProvider {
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
                return saveRegistryState((SaveableStateRegistry) this.owner);
            default:
                return ((SavedStateHandle) this.owner).savedStateProvider().saveState();
        }
    }

    // The Compose saveable registry's values as a Bundle: each key's list as a parcelable list,
    // as DisposableSaveableStateRegistry does (its own function is private).
    private static Bundle saveRegistryState(SaveableStateRegistry registry) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, List<Object>> entry : registry.performSave().entrySet()) {
            List<Object> list = entry.getValue();
            ArrayList arrayList = list instanceof ArrayList ? (ArrayList) list : new ArrayList(list);
            bundle.putParcelableArrayList(entry.getKey(), arrayList);
        }
        return bundle;
    }

    // The activity's saved state: its result registry's pending requests (ComponentActivity
    // registers the same provider, as a private lambda).
    static final class ActivityStateSaver {
        static Bundle saveActivityState(MainActivity activity) {
            Bundle bundle = new Bundle();
            activity.getActivityResultRegistry().onSaveInstanceState(bundle);
            return bundle;
        }
    }
}
