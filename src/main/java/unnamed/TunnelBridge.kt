/*
 * Hands the VPN's TUN file descriptor and the SOCKS5 proxy settings to the tun2socks engine.
 * ProxyVpnService calls start after building the interface; it stops the engine itself with
 * Engine.stop() and then resets isRunning.
 */
package unnamed

import engine.Engine
import engine.Key

object TunnelBridge {

    @Volatile
    @JvmStatic
    var isRunning = false

    @JvmStatic
    fun start(fd: Int, host: String, port: Int, user: String, pass: String) {
        val credentials = if (user.isNotEmpty()) "$user:$pass@" else ""
        val key = Key()
        key.device = "fd://$fd"
        key.proxy = "socks5://$credentials$host:$port"
        key.mtu = 1500
        Engine.insert(key)
        Engine.start()
        isRunning = true
    }
}
