/*
 * Hosts the Compose main screen and drives the proxy VPN by sending START or STOP intents to
 * ProxyVpnService. When the system VPN consent is missing, requestVpnPermission stores the config
 * in pendingProxyConfig and launches the consent screen. The result callback then starts the
 * service with that config and always clears it. onCreate styles the system bars and starts an
 * update check in a lifecycle-bound scope before it installs the themed content. compareVersions
 * and the two update dialogs are public so the update flow can call them.
 */
package com.rensalia.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import unnamed.ApiClient
import unnamed.BarStyleApi30
import unnamed.BaseActivity
import unnamed.ConnectCoroutine
import unnamed.ContextCoroutine
import unnamed.CoroutineDispatchers
import unnamed.CoroutineLaunchers
import unnamed.LayoutDefaults
import unnamed.MainDispatchers
import unnamed.NavigationBarStyle
import unnamed.NumberParser
import unnamed.ObserverScope
import unnamed.ProxyOrderCoroutine
import unnamed.RegisteredLauncher
import unnamed.ResultLauncher
import unnamed.RuntimeHelpers
import unnamed.StartActivityContract
import unnamed.StatusBarStyle
import unnamed.StreamUtils
import unnamed.StringUtils
import unnamed.ViewModelOwners

class MainActivity : BaseActivity() {

    private var pendingProxyConfig: ProxyConfig? = null

    /**
     * The stored config is cleared on every result, so a denied or cancelled consent drops it and
     * the user must ask again.
     */
    private val vpnPermissionLauncher: ResultLauncher<Intent> = registerForActivityResult(
        StartActivityContract()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            pendingProxyConfig?.let { startVpnService(it) }
        }
        pendingProxyConfig = null
    }

    // ─── Check for app updates ────────────────────────────────────────────────
    private fun checkAppUpdate() {
        val apiClient = ApiClient(this)
        val currentVersion = try {
            // Falls back to "1.0.0" when versionName is null or the package lookup throws.
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0.0"
        } catch (e: Exception) { "1.0.0" }
        // Returns the scope cached in lifecycle.observer, or builds one from a new job plus the
        // immediate main dispatcher. compareAndSet means that when two callers race, only one
        // scope is stored and returned.
        fun getLifecycleScope(): ObserverScope {
            val lifecycle = lifecycle
            var scope = lifecycle.observer.get() as ObserverScope?
            while (scope == null) {
                val job = ContextCoroutine(null)
                val mainDispatcher = MainDispatchers.dispatcher
                val context = CoroutineLaunchers.combineContext(job, CoroutineDispatchers.main.immediate)
                val newScope = ObserverScope(lifecycle, context)
                do {
                    // Only the caller that wins the slot launches a ProxyOrderCoroutine on the new
                    // scope. A loser leaves the inner loop once the slot is filled and reads the
                    // stored scope.
                    if (lifecycle.observer.compareAndSet(null, newScope)) {
                        val launchDispatcher = MainDispatchers.dispatcher
                        CoroutineLaunchers.launch(newScope, CoroutineDispatchers.main.immediate, ProxyOrderCoroutine(newScope, null), 2)
                        return newScope
                    }
                } while (lifecycle.observer.get() == null)
                scope = lifecycle.observer.get() as ObserverScope?
            }
            return scope!!
        }
        val am = getLifecycleScope()
        // Gives the client, this activity and the installed version to a ConnectCoroutine launched
        // in the lifecycle scope.
        CoroutineLaunchers.launch(am, null, ConnectCoroutine(apiClient, this, currentVersion, null, 2), 3)
    }

    /**
     * Compares dot-separated parts as numbers. Parts that do not parse, and missing parts, count
     * as 0. For example, "1.10" against "1.9" compares 10 with 9 and returns a positive value,
     * while "1.2" against "1.2.0" returns 0.
     */
    fun compareVersions(current: String, latest: String): Int {
        val curParts = StringUtils.split(current, ".").map { NumberParser.parseOrNull(it) ?: 0 }
        val latParts = StringUtils.split(latest, ".").map { NumberParser.parseOrNull(it) ?: 0 }
        val maxLen = maxOf(curParts.size, latParts.size)
        for (i in 0 until maxLen) {
            val c = curParts.getOrElse(i) { 0 }
            val l = latParts.getOrElse(i) { 0 }
            if (c != l) return c.compareTo(l)
        }
        return 0
    }

    private fun openDownloadUrl(url: String) {
        // Any failure, such as no app handling the view intent, is printed and swallowed.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens the download and then finishes the
     * activity.
     */
    fun showForceUpdateDialog(updateUrl: String, changelog: String, newVersion: String) {
        AlertDialog.Builder(this)
            .setTitle("🔄 Cập nhật bắt buộc")
            .setMessage("Phiên bản mới $newVersion đã có!\n\nVui lòng cập nhật để tiếp tục sử dụng.\n\n$changelog")
            .setPositiveButton("Cập nhật ngay") { _, _ -> openDownloadUrl(updateUrl); finish() }
            .setCancelable(false)
            .show()
    }

    fun showOptionalUpdateDialog(updateUrl: String, changelog: String, newVersion: String) {
        AlertDialog.Builder(this)
            .setTitle("🆕 Có bản cập nhật mới")
            .setMessage("Phiên bản $newVersion đã sẵn sàng!\n\n$changelog")
            .setPositiveButton("Cập nhật") { _, _ -> openDownloadUrl(updateUrl) }
            .setNegativeButton("Để sau") { d, _ -> d.dismiss() }
            .show()
    }

    fun requestVpnPermission(config: ProxyConfig) {
        // prepare returns null when consent is already held, so the service starts at once.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            pendingProxyConfig = config
            // Launches by hand through the launcher's registry. An unknown key throws, and the key
            // is marked as launched before onLaunch, then unmarked if onLaunch fails.
            val launcher = vpnPermissionLauncher as RegisteredLauncher
            val contract = launcher.contract
            val registry = launcher.registry
            val key = launcher.key
            val requestCode = registry.keyToRequestCode[key]
                ?: throw IllegalStateException(
                    "Attempting to launch an unregistered ActivityResultLauncher with contract " +
                        contract + " and input " + intent +
                        ". You must ensure the ActivityResultLauncher is registered before calling launch()."
                )
            registry.launchedKeys.add(key)
            try {
                registry.onLaunch(requestCode, contract, intent)
                // The config stays pending until the vpnPermissionLauncher callback receives the
                // result.
                return
            } catch (e: Exception) {
                registry.launchedKeys.remove(key)
                throw e
            }
        }
        else { startVpnService(config) }
    }

    private fun startVpnService(config: ProxyConfig) {
        val intent = Intent(this, ProxyVpnService::class.java).apply {
            action = "com.rensalia.app.START"
            // ProxyVpnService reads the host, port and credentials under these extra keys.
            putExtra("proxy_host", config.host)
            putExtra("proxy_port", config.port)
            putExtra("proxy_username", config.username)
            putExtra("proxy_password", config.password)
        }
        startService(intent)
    }

    fun stopVpnService() {
        val intent = Intent(this, ProxyVpnService::class.java).apply { action = "com.rensalia.app.STOP" }
        startService(intent)
        // After sending STOP, this clears both preference files that hold connection and VPN
        // state.
        getSharedPreferences("rensalia_connected", MODE_PRIVATE).edit().clear().apply()
        getSharedPreferences("rensalia_vpn_state", MODE_PRIVATE).edit().clear().apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, which are then made transparent.
        StreamUtils.setFitsSystemWindows(window, false)
        // Ensure status bar is transparent and light status bar icons are used
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        val w = window; window.decorView
        // Picks the bar styler by API level: 30 and up, 26 to 29, or older. The styler then turns
        // off light status bar icons.
        val sw = if (Build.VERSION.SDK_INT >= 30) BarStyleApi30(w)
                 else if (Build.VERSION.SDK_INT >= 26) NavigationBarStyle(w)
                 else StatusBarStyle(w)
        sw.setLightStatusBar(false)
        // The update check starts before any content is set, so its coroutine can show dialogs
        // over the screen once it is installed.
        checkAppUpdate()
        // Uses the dark or light scheme according to the system setting, with shared primary and
        // secondary colors.
        val content: @Composable () -> Unit = {
            val isDark = isSystemInDarkTheme()
            val cs = if (isDark) darkColorScheme(
                primary = MgPrimary, secondary = MgSecondary,
                background = MgBg, surface = MgSurface,
                onPrimary = Color.Black, onSecondary = Color.Black,
                onBackground = MgOnBg, onSurface = MgOnSurface,
                surfaceVariant = MgSurfaceVar, error = Color(0xFFFF5252)
            ) else lightColorScheme(
                primary = MgPrimary, secondary = MgSecondary,
                background = Color(0xFFF5F5F5), surface = Color.White,
                onPrimary = Color.White, onSecondary = Color.White,
                onBackground = Color(0xFF1A1A1A), onSurface = Color(0xFF1A1A1A),
                surfaceVariant = Color(0xFFEEEEEE), error = Color(0xFFD32F2F)
            )
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
                MaterialTheme(colorScheme = cs) { MainScreen(this@MainActivity) }
            }
        }
        // Reuse an existing ComposeView in the content frame if there is one
        val existingView = window.decorView
            .findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0) as? ComposeView
        // An existing ComposeView only gets new content. The early return skips the owner setup
        // and setContentView below.
        if (existingView != null) {
            existingView.setParentCompositionContext(null)
            existingView.setContent(content)
            return
        }
        val composeView = ComposeView(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(content)
        val decorView = window.decorView
        // Each view-tree owner is set on the decor view only if absent, so Compose can find this
        // activity's lifecycle, ViewModel store and saved state.
        if (CoroutineLaunchers.getLifecycleOwner(decorView) == null) {
            CoroutineLaunchers.setLifecycleOwner(decorView, this)
        }
        if (ViewModelOwners.getViewModelStoreOwner(decorView) == null) {
            ViewModelOwners.setViewModelStoreOwner(decorView, this)
        }
        if (RuntimeHelpers.getSavedStateRegistryOwner(decorView) == null) {
            RuntimeHelpers.setSavedStateRegistryOwner(decorView, this)
        }
        setContentView(composeView, LayoutDefaults.contentLayoutParams)
    }
}
