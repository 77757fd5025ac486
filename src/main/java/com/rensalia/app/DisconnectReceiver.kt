/*
 * Listens for the exact disconnect action and, if a context is present, sends ProxyVpnService a
 * STOP intent through startService. Other actions and a null context do nothing.
 */
package com.rensalia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Stops the proxy VPN service when the disconnect broadcast arrives.
 */
class DisconnectReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.rensalia.app.DISCONNECT") {
            context?.let {
                val stopIntent = Intent(it, ProxyVpnService::class.java).apply {
                    action = "com.rensalia.app.STOP"
                }
                it.startService(stopIntent)
            }
        }
    }
}
