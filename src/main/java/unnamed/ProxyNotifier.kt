/*
 * One name for two jobs. As a class it is the base of the system-bar stylers (StatusBarStyle,
 * NavigationBarStyle, BarStyleApi30): MainActivity picks one by API level and calls
 * setLightStatusBar, and a styler that cannot change a bar leaves the call without effect. Its
 * companion writes the rensalia_connected record for a manual proxy, which
 * ConnectionStatusUpdater reads back after a restart.
 */
package unnamed

import android.content.Context
import com.rensalia.app.ProxyConfig

abstract class ProxyNotifier {

    /** true gives dark status-bar icons for a light background, false light icons. */
    open fun setLightStatusBar(light: Boolean) {}

    /** true gives dark navigation-bar icons for a light background, false light icons. */
    open fun setLightNavigationBar(light: Boolean) {}

    companion object {
        /** A manual proxy is connected: the record says so, with its endpoint and credentials. */
        @JvmStatic
        fun onProxyConnected(context: Context, config: ProxyConfig) {
            saveManual(context, config)
        }

        /** A running tunnel was found with no record: the record is written again from its settings. */
        @JvmStatic
        fun onProxyRestored(context: Context, config: ProxyConfig) {
            saveManual(context, config)
        }

        // The keys are those ConnectionStatusUpdater reads for a manual connection; any record of
        // a listed proxy is dropped first.
        private fun saveManual(context: Context, config: ProxyConfig) {
            context.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit()
                .clear()
                .putBoolean("is_connected", true)
                .putBoolean("is_manual", true)
                .putString("endpoint", config.host + ":" + config.port)
                .putString("username", config.username)
                .putString("password", config.password)
                .apply()
        }
    }
}
