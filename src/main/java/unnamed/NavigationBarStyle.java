/*
 * Adds navigation bar styling to StatusBarStyle on the same window by toggling one system UI
 * visibility bit.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class NavigationBarStyle extends StatusBarStyle {

    public NavigationBarStyle(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        Window window = this.window;
        if (light) {
            // Drop the translucent navigation flag and let the window draw the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            View decorView = window.getDecorView();
            // Only that bit is cleared; the window flags set by
            // the light branch stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
