package unnamed

import androidx.compose.runtime.mutableStateOf
import com.rensalia.app.ProxyConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.Socks5Server
import testing.StandIns

/** The restore after a restart of a manual proxy (ConnectionStatusUpdater; the listed one: ProxiesTest) and the exit-IP lookup through SOCKS5 (resolveIp). */
@RunWith(RobolectricTestRunner::class)
class RestoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = app.getSharedPreferences(name, 0)

    @Before
    fun setUp() = useStandIns()

    private class States {
        val connection = mutableStateOf(ConnectionState.DISCONNECTED)
        val manual = mutableStateOf<ProxyConfig?>(null)
        val input = mutableStateOf("")
        val tab = mutableStateOf(1)
        val connected = mutableStateOf<ProxyEntry?>(null)
        val selected = mutableStateOf<ProxyEntry?>(null)
        // Both start as "old" so the assertions prove the updater replaced them.
        val ip = mutableStateOf("old")
        val location = mutableStateOf("old")
    }

    /** Runs the restore as MainScreen launches it, over the running service's saved state (and its proxy). */
    private fun restore(service: ProxyConfig? = null): States = States().apply {
        // clear() drops what an earlier restore in the same test saved, so only this call's
        // service settings are present.
        val vpn = prefs("rensalia_vpn_state").edit().clear().putBoolean("is_running", true)
        service?.run { vpn.putString("host", host).putInt("port", port).putString("username", username).putString("password", password) }
        // commit() writes synchronously, so the values are stored before the updater reads them.
        vpn.commit()
        @Suppress("UNCHECKED_CAST")
        val body = ConnectionStatusUpdater(app, connection, manual, input, tab, connected, selected, ip, location, null)
            as suspend CoroutineScope.() -> Unit
        // join() inside runBlocking returns only after the body has finished, so the assertions
        // see its final values.
        runBlocking { launch(block = body).join() }
    }

    private fun States.assertConnectedWithDirectIp() {
        assertEquals(ConnectionState.CONNECTED, connection.value)
        assertEquals("127.0.0.1" to "Hanoi, Vietnam", ip.value to location.value)
    }

    @Test
    fun restoresManualProxyOrTheServiceOwnSettings() {
        ProxyNotifier.onProxyConnected(app, ProxyConfig("5.6.7.8", 3128, "u", "p"))
        restore().apply {
            assertConnectedWithDirectIp()
            assertEquals(ProxyConfig("5.6.7.8", 3128, "u", "p"), manual.value)
            // The input joins host, port, user and password with colons, and the tab moves from
            // its starting 1 to 2.
            assertEquals("5.6.7.8:3128:u:p" to 2, input.value to tab.value)
        }

        // A running tunnel with no record: the service's own settings come back and are recorded again.
        prefs("rensalia_connected").edit().clear().commit()
        restore(ProxyConfig("9.9.9.9", 1080, "a", "b")).apply {
            assertConnectedWithDirectIp()
            assertEquals(ProxyConfig("9.9.9.9", 1080, "a", "b") to 2, manual.value to tab.value)
            assertEquals("9.9.9.9:1080", prefs("rensalia_connected").getString("endpoint", null))
        }
    }

    @Test
    fun exitIpThroughSocks5WithAndWithoutCredentials() = runBlocking {
        val open = StandIns.socks
        assertEquals(IpInfo("127.0.0.2", "Hanoi, Vietnam"), LicenseCheckCoroutine.resolveIp(open.host(), open.port(), "", ""))
        val locked = Socks5Server("relay-user", "relay-pass").start()
        try {
            locked.map("ip-api.com", 80, StandIns.backend.address())
            assertEquals("127.0.0.2", LicenseCheckCoroutine.resolveIp(locked.host(), locked.port(), "relay-user", "relay-pass")?.ip)
            assertNull(LicenseCheckCoroutine.resolveIp(locked.host(), locked.port(), "relay-user", "wrong"))
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            locked.stop()
        }
    }
}
