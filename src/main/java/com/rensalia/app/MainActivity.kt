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
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.BarStyleApi30
import unnamed.ConnectCoroutine
import unnamed.LicenseCheckCoroutine
import unnamed.NavigationBarStyle
import unnamed.ProxyOrderCoroutine
import unnamed.StatusBarStyle

class MainActivity : ComponentActivity() {

    private var pendingProxyConfig: ProxyConfig? = null

    /**
     * The stored config is cleared on every result, so a denied or cancelled consent drops it and
     * the user must ask again.
     */
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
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
        // Gives the client, this activity and the installed version to the update check launched
        // in the lifecycle scope.
        lifecycleScope.launch { LicenseCheckCoroutine.checkVersion(this@MainActivity, currentVersion, apiClient) }
    }

    /**
     * Compares dot-separated parts as numbers. Parts that do not parse, and missing parts, count
     * as 0. For example, "1.10" against "1.9" compares 10 with 9 and returns a positive value,
     * while "1.2" against "1.2.0" returns 0.
     */
    fun compareVersions(current: String, latest: String): Int {
        val curParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        val latParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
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
            vpnPermissionLauncher.launch(intent)
            // The config stays pending until the vpnPermissionLauncher callback receives the
            // result.
            return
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
        WindowCompat.setDecorFitsSystemWindows(window, false)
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
            MaterialTheme(colorScheme = cs) {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) { MainScreen(this@MainActivity) }
            }
        }
        // Reuse an existing ComposeView in the content frame if there is one
        val existingView = window.decorView
            .findViewById<ViewGroup>(android.R.id.content)
            ?.getChildAt(0) as? ComposeView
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
        if (decorView.findViewTreeLifecycleOwner() == null) {
            decorView.setViewTreeLifecycleOwner(this)
        }
        if (decorView.findViewTreeViewModelStoreOwner() == null) {
            decorView.setViewTreeViewModelStoreOwner(this)
        }
        if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
            decorView.setViewTreeSavedStateRegistryOwner(this)
        }
        setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
