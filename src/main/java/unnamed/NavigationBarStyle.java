/*
 * Adds navigation bar styling to StatusBarStyle on the same window by toggling one system UI
 * visibility bit.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class NavigationBarStyle extends StatusBarStyle {

    public NavigationBarStyle(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        Window window = this.window;
        if (light) {
            // Drop the translucent navigation flag and let the window draw the system bar backgrounds.
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            // ORs in 16, keeping every other visibility bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
        } else {
            View decorView = window.getDecorView();
            // -17 is the complement of 16, so only that bit is cleared; the window flags set by
            // the light branch stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-17));
        }
    }
}
