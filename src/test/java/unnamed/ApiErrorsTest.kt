package unnamed

import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import com.rensalia.app.VerifyResult
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.rensalia.app.LicenseInfo as HeldLicence

/** The API's error paths: no login, a server error, no server, and the licence stand-in's refusals. */
@RunWith(RobolectricTestRunner::class)
class ApiErrorsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStandIns()

    @After
    fun tearDown() = useStandIns()

    @Test
    fun withoutTokenNothingIsSent() = runBlocking<Unit> {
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
    fun loginAndRegisterShowTheServerErrorOrTheConnectionError() = runBlocking {
        val email = account().first
        val wrong = requestLogin(email, "wrong-password")
        assertEquals(AuthResult(false, "Email hoặc mật khẩu không đúng", "", null), wrong)
        assertEquals(AuthResult(false, "Email đã được sử dụng", "", null), requestRegister(email, "secret123"))
        assertTrue(requestLogin(email, "secret123").success)

        val closed = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:$closed")
        for (result in listOf(requestLogin(email, "secret123"), requestRegister("x$email", "secret123"))) {
            assertFalse(result.success)
            assertTrue(result.message, result.message.startsWith("Lỗi kết nối: "))
        }
    }

    @Test
    fun licenceIsRefusedAndNotKept() = runBlocking {
        val (email, token) = account(1_000_000)
        logIn(app, email, token)
        val client = ApiClient(app)
        val verify = AuthRequest(2, "RL-TEST-KEY", "device-1").run() as VerifyResult
        assertFalse(verify.valid)
        assertEquals("License không hợp lệ", verify.message)
        assertTrue(client.getLicense() is ErrorResult)

        // A licence kept from before is dropped once the server does not confirm it.
        val held = HeldLicence("RL-OLD", "2099-01-01", "month_1", 1, 30, 0)
        CoroutineIntrinsics.save(app, held)
        val state = mutableStateOf<HeldLicence?>(held)
        LicenseCheckCoroutine.loadLicense(app, state, client)
        assertNull(state.value)
        assertTrue(app.getSharedPreferences(LICENSE_PREFS, 0).all.isEmpty())
        var dropped = false
        LicenseCheckCoroutine.checkAndRun(held, client) { dropped = true }
        assertTrue(dropped)

        // Buying one is refused too, with money on the account.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val busy = mutableStateOf(false)
        val error = mutableStateOf("")
        val success = mutableStateOf("")
        var bought: HeldLicence? = null
        purchaseLicense(app, client, LicensePackage(1, "month_1", "1 Tháng", 50_000, 30, 1), { bought = it }, busy, error, success)
        assertEquals(listOf("Không thể mua license lúc này", "", false), listOf(error.value, success.value, busy.value))
        assertNull(bought)
        assertTrue(app.getSharedPreferences(LICENSE_PREFS, 0).all.isEmpty())
    }
}
