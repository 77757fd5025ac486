/*
 * Switches the window's status bar between light and dark styling by toggling one system UI
 * visibility bit on the decor view.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class StatusBarStyle extends ProxyNotifier {

    public final Window window;

    public StatusBarStyle(Window window) {
        this.window = window;
    }

    @Override
    public final void setLightStatusBar(boolean light) {
        Window window = this.window;
        if (light) {
            // Drop the translucent status flag and let the window draw the system bar backgrounds.
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            // ORs in 8192, so every other visibility bit is kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        } else {
            View decorView = window.getDecorView();
            // Masks with -8193, the complement of 8192, to clear only that bit; the window flags
            // set by the light branch stay in place.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-8193));
        }
    }
}
