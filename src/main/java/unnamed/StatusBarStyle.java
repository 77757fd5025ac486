/*
 * Switches the window's status bar between light and dark styling by toggling one system UI
 * visibility bit on the decor view.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            View decorView = window.getDecorView();
            // Clears only that bit; the window flags
            // set by the light branch stay in place.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
