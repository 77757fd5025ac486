/*
 * Invokes ProxyConnectAction and ConnectionStateHandler directly with Compose states and
 * callbacks. Each test checks how the states change, which callback runs, and what is left in the
 * rensalia_connected preferences where a connection is recorded. The manual actions finish within
 * invoke, while the listed-proxy handler launches work into the test's runBlocking scope, which
 * the test joins before it checks the outcome.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import com.rensalia.app.ProxyConfig
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ConnectionState.CONNECTED
import unnamed.ConnectionState.CONNECTING
import unnamed.ConnectionState.DISCONNECTED
import unnamed.ConnectionState.ERROR

/** The manual tab's connect/stop actions (ProxyConnectAction kinds 0 and 1) and the listed proxy's button (ConnectionStateHandler). */
@RunWith(RobolectricTestRunner::class)
class ConnectActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun record() = app.getSharedPreferences("rensalia_connected", 0).all

    @Before
    fun setUp() = useStandIns()

    @Test
    fun manualInputConnectsOrShowsFormatError() {
        var stops = 0
        fun submit(text: String, state: ConnectionState = DISCONNECTED): ProxyConfig? {
            var config: ProxyConfig? = null
            // The error starts as "old", so the check below shows it is always overwritten:
            // emptied when a config is parsed, and set to the format message otherwise.
            val error = mutableStateOf("old")
            ProxyConnectAction(state, OneArgFunction { config = it as ProxyConfig }, { stops++ }, mutableStateOf(text), error).invoke()
            // Only a disconnected action reads the input and reports on its format.
            if (state == DISCONNECTED) assertEquals(text, if (config == null) "Định dạng proxy không hợp lệ" else "", error.value)
            return config
        }
        // Surrounding spaces are trimmed, and host:port alone gives an empty username and
        // password.
        assertEquals(ProxyConfig("1.2.3.4", 1080, "", ""), submit(" 1.2.3.4:1080 "))
        assertEquals(ProxyConfig("h", 8080, "u", "p"), submit("h:8080:u:p"))
        // A non-numeric port, an empty or blank input, and three parts are all rejected without a
        // config.
        for (bad in listOf("h:abc", "h:abc:u:p", "", "   ", "h:80:u")) assertNull(bad, submit(bad))
        // Connected or connecting, the same button disconnects without reading the input.
        assertNull(submit("h:80", CONNECTED))
        assertNull(submit("h:80", CONNECTING))
        // One stop comes from each of the two calls.
        assertEquals(2, stops)
    }

    @Test
    fun manualStopResetsStateAndRecord() {
        // Writes a connection record so the stop can be seen clearing it.
        ProxyNotifier.onProxyConnected(app, ProxyConfig("h", 80, "u", "p"))
        var stopped = false
        val state = mutableStateOf(CONNECTED)
        val error = mutableStateOf("x")
        val input = mutableStateOf("h:80:u:p")
        ProxyConnectAction({ stopped = true }, app, state, error, input).invoke()
        assertTrue(stopped)
        // Stopping resets the state to disconnected and empties both the error and the input.
        assertEquals(listOf(DISCONNECTED, "", ""), listOf(state.value, error.value, input.value))
        assertTrue(record().isEmpty())
    }

    @Test
    fun listedProxyRetryRefusedOrCancelled() = runBlocking {
        val token = account(1100).second
        val proxy = ownProxy(token)
        val state = mutableStateOf(DISCONNECTED)
        val last = mutableStateOf<ProxyEntry?>(null)
        // An id the account does not own, so the server refuses its details.
        val selected = mutableStateOf<ProxyEntry?>(proxy.copy(id = 999_999))
        val error = mutableStateOf("")
        val user = mutableStateOf("")
        val pass = mutableStateOf("")
        val configs = mutableListOf<ProxyConfig>()
        var stops = 0
        val handler = ConnectionStateHandler({ stops++ }, app, state, last, selected, this, error, token,
            OneArgFunction { configs += it as ProxyConfig }, user, pass)
        val scope = this
        // runBlocking runs launched work only when the test suspends, so the state right after
        // invoke shows what the handler set synchronously. Joining every child of the scope then
        // waits for the launched work to finish.
        suspend fun click(whileRunning: ConnectionState = CONNECTING) {
            handler.invoke()
            assertEquals(whileRunning, state.value)
            scope.coroutineContext.job.children.toList().joinAll()
        }
        // error: a retry from ERROR whose details the server refuses
        state.value = ERROR
        click()
        // The refusal puts the state back to ERROR with the server's message and delivers no
        // config.
        assertEquals(listOf(ERROR, "Không tìm thấy proxy", 0), listOf(state.value, error.value, configs.size))

        // cancel while connecting: torn down as a disconnect
        state.value = CONNECTING
        last.value = proxy
        // Stores a connected flag so the test can see the cancel clear the record.
        app.getSharedPreferences("rensalia_connected", 0).edit().putBoolean("is_connected", true).commit()
        click(DISCONNECTED)
        // The stop callback ran once and the last connected proxy is forgotten.
        assertEquals(listOf(1, null), listOf(stops, last.value))
        assertTrue(record().isEmpty())
    }
}
