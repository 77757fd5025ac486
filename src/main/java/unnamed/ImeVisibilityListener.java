/*
 * Keeps a shared AtomicBoolean in step with whether the IME inset type is currently controllable,
 * updating it on every controllable-insets change callback.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean visible;

    public ImeVisibilityListener(AtomicBoolean v) {
        this.visible = v;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController wic, int mask) {
        visible.set((mask & WindowInsets.Type.ime()) != 0);
    }
}
