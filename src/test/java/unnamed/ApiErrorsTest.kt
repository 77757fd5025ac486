/*
 * Runs ApiClient, the login and register requests and the licence re-check against hosts that
 * either do not answer or do not confirm what they are sent. Each test may move the host property,
 * so useStandIns points it back before and after every test.
 */
package unnamed

import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.rensalia.app.LicenseInfo as HeldLicence

/** The API's error paths: no login, no server; the re-check of a held licence. */
@RunWith(RobolectricTestRunner::class)
class ApiErrorsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStandIns()

    @After
    fun tearDown() = useStandIns()

    @Test
    fun withoutTokenNothingIsSent() = runBlocking<Unit> {
        // This loopback socket listens but is never accepted from, so any request the client made
        // would queue on it; the accept timing out at the end shows nothing was sent.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { server ->
            System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:${server.localPort}")
            val client = ApiClient(app)
            assertFalse(client.isLoggedIn())
            assertEquals("Chưa đăng nhập", (client.getBalance() as ErrorResult).message)
            assertEquals("Chưa đăng nhập", (client.fetchCheck(BuyProxyRequest("vn_1day", 1, "socks5", null, null)) as ErrorResult).message)
            assertEquals("Chưa đăng nhập", client.request("POST", "/api/app/license/purchase", JSONObject()).message)
            server.soTimeout = 300
            assertThrows(SocketTimeoutException::class.java) { server.accept() }
        }
    }

    @Test
    fun loginAndRegisterShowTheConnectionError() = runBlocking {
        val email = account().first
        // Binding and closing a socket yields a free port that nothing listens on, so both
        // requests fail to connect and report the connection error.
        val closed = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:$closed")
        for (result in listOf(requestLogin(email, "secret123"), requestRegister("x$email", "secret123"))) {
            assertFalse(result.success)
            assertTrue(result.message, result.message.startsWith("Lỗi kết nối: "))
        }
    }

    @Test
    fun aHeldLicenceIsDroppedOnlyWhenTheServerDoesNotConfirmIt() = runBlocking {
        val held = HeldLicence("RL-OLD", "2099-01-01", "month_1", 1, 30, 0)
        var dropped = false
        // Not logged in: nothing is asked, nothing dropped.
        LicenseCheckCoroutine.checkAndRun(held, ApiClient(app)) { dropped = true }
        assertFalse(dropped)
        val (email, token) = account()
        // With a stored login the same check now asks the server, which does not confirm RL-OLD,
        // and the drop callback runs.
        logIn(app, email, token)
        LicenseCheckCoroutine.checkAndRun(held, ApiClient(app)) { dropped = true }
        assertTrue(dropped)
    }
}
