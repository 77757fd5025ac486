/*
 * The system-bar styler for API 30 and up, where the window's WindowInsetsController sets the
 * light-bar appearance that older levels set through system UI visibility bits.
 */
package unnamed

import android.view.Window
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

@RequiresApi(30)
class BarStyleApi30(val window: Window) : ProxyNotifier() {

    override fun setLightStatusBar(light: Boolean) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light)
    }

    override fun setLightNavigationBar(light: Boolean) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light)
    }

    // Only the given appearance bit changes; a window without a controller is left as it is.
    private fun setAppearance(mask: Int, light: Boolean) {
        window.insetsController?.setSystemBarsAppearance(if (light) mask else 0, mask)
    }
}
