/*
 * Runs a VPN that routes all IPv4 traffic into a TUN interface and passes its file descriptor,
 * with SOCKS5 proxy settings taken from the start intent, to TunnelBridge. onStartCommand sends
 * ACTION_START to startVpn and ACTION_STOP to stopVpn, and onRevoke and onDestroy also tear down.
 * The isRunning flag guards both paths so each runs once per session. Settings are saved to
 * private preferences only after the tunnel starts, and are cleared on every teardown.
 */
package com.rensalia.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import engine.Engine
import unnamed.TunnelBridge

class ProxyVpnService : VpnService() {

    private var vpnInterface: ParcelFileDescriptor? = null

    /**
     * Filled from the start intent: a missing string becomes empty and a missing port becomes 0,
     * and the values are passed unchanged to TunnelBridge.
     */
    var proxyHost: String = ""
    var proxyPort: Int = 0
    var proxyUsername: String = ""
    var proxyPassword: String = ""
    /**
     * Set to true before the interface is built, so any failed build must go through stopVpn to
     * reset it.
     */
    @Volatile
    var isRunning: Boolean = false

    companion object {
        const val ACTION_START = "com.rensalia.app.START"
        const val ACTION_STOP = "com.rensalia.app.STOP"
        const val EXTRA_PROXY_HOST = "proxy_host"
        const val EXTRA_PROXY_PORT = "proxy_port"
        const val EXTRA_PROXY_USERNAME = "proxy_username"
        const val EXTRA_PROXY_PASSWORD = "proxy_password"
        const val NOTIFICATION_CHANNEL_ID = "rensalia_vpn"
        const val NOTIFICATION_ID = 1

        // SharedPreferences KEY
        private const val VPN_STATE_PREF = "rensalia_vpn_state"
        private const val KEY_IS_RUNNING = "is_running"
        private const val KEY_PROXY_HOST = "host"
        private const val KEY_PROXY_PORT = "port"
        private const val KEY_PROXY_USERNAME = "username"
        private const val KEY_PROXY_PASSWORD = "password"

        // Instance toàn cục để gọi protectSocket
        @Volatile
        var instance: ProxyVpnService? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // A second start intent while running still overwrites these fields, but startVpn
                // returns early, so the tunnel and notification keep the first settings.
                proxyHost = intent.getStringExtra(EXTRA_PROXY_HOST) ?: ""
                proxyPort = intent.getIntExtra(EXTRA_PROXY_PORT, 0)
                proxyUsername = intent.getStringExtra(EXTRA_PROXY_USERNAME) ?: ""
                proxyPassword = intent.getStringExtra(EXTRA_PROXY_PASSWORD) ?: ""
                startVpn()
            }
            ACTION_STOP -> stopVpn()
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so the
        // tunnel stays down until a new start intent arrives.
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        super.onRevoke()
        stopVpn()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        isRunning = false
        clearState()
        // Repeats stopVpn's engine and interface teardown without the isRunning guard, because
        // stopVpn may already have cleared it; errors are swallowed so destruction completes.
        try { if (TunnelBridge.isRunning) { Engine.stop(); TunnelBridge.isRunning = false } } catch (_: Exception) {}
        try { vpnInterface?.close() } catch (_: Exception) {}
    }

    fun protectSocket(socket: Int): Boolean {
        // Exempts the socket from this VPN, so proxy connections are not routed back into the TUN.
        return protect(socket)
    }

    private fun startVpn() {
        if (isRunning) return
        isRunning = true
        createNotificationChannel()
        // Foreground starts before the interface is built, so every failure path below relies on
        // stopVpn to remove it.
        startForeground(NOTIFICATION_ID, createNotification())

        try {
            val builder = Builder()
                .setSession("RensaLia")
                .addAddress("10.0.0.2", 32)
                .addRoute("0.0.0.0", 0)
                .addDnsServer("8.8.8.8")
                .addDnsServer("8.8.4.4")
                .setMtu(1500)
                .setBlocking(false)

            // Bypass chính app + shell
            try {
                // Keeps this app's own traffic off the tunnel; if this fails, the error is logged
                // and the VPN is built anyway.
                builder.addDisallowedApplication(packageName)
                builder.addDisallowedApplication("com.android.shell")
            } catch (e: Exception) { e.printStackTrace() }

            if (Build.VERSION.SDK_INT >= 29) {
                builder.setMetered(false)
            }

            // establish returns null when the app is not prepared for VPN or its permission was
            // revoked.
            vpnInterface = builder.establish()
            if (vpnInterface == null) {
                stopVpn()
                return
            }

            // Start engine với fd của TUN
            TunnelBridge.start(
                vpnInterface!!.fd,
                proxyHost, proxyPort,
                proxyUsername, proxyPassword
            )

            saveState()
        } catch (e: Exception) {
            e.printStackTrace()
            stopVpn()
        }
    }

    private fun saveState() {
        // commit writes synchronously, so the state is stored before startVpn returns.
        getSharedPreferences(VPN_STATE_PREF, MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_IS_RUNNING, true)
            .putString(KEY_PROXY_HOST, proxyHost)
            .putInt(KEY_PROXY_PORT, proxyPort)
            .putString(KEY_PROXY_USERNAME, proxyUsername)
            .putString(KEY_PROXY_PASSWORD, proxyPassword)
            .commit()
    }

    private fun clearState() {
        getSharedPreferences(VPN_STATE_PREF, MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }

    private fun stopVpn() {
        if (!isRunning) return
        isRunning = false
        clearState()
        // Each step has its own try, so a failure in one does not skip closing the fd, leaving the
        // foreground state or stopping the service.
        try { if (TunnelBridge.isRunning) { Engine.stop(); TunnelBridge.isRunning = false } } catch (e: Exception) { e.printStackTrace() }
        try { vpnInterface?.close() } catch (e: Exception) { e.printStackTrace() }
        vpnInterface = null
        try { stopForeground(STOP_FOREGROUND_REMOVE) } catch (e: Exception) { e.printStackTrace() }
        try { stopSelf() } catch (e: Exception) { e.printStackTrace() }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "RensaLia VPN",
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }
    }

    private fun createNotification(): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for this action
        // across notifications.
        // The broadcast names this package, so the manifest's DisconnectReceiver gets it on API 26+.
        val disconnectIntent = PendingIntent.getBroadcast(
            this, 0,
            Intent("com.rensalia.app.DISCONNECT").setPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val openAppIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("RensaLia đang hoạt động")
            .setContentText("SOCKS5 - ${proxyHost}:${proxyPort}")
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentIntent(openAppIntent)
            .addAction(
                android.R.drawable.ic_menu_delete,
                "Ngắt kết nối",
                disconnectIntent
            )
            .setOngoing(true)
            .build()
    }
}
