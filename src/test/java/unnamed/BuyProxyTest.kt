/*
 * Drives ProxyViewModel through its events for a test account and reads each outcome from uiState.
 * It covers connect validation (plan, then balance, then credentials), quantity clamping with bulk
 * discounts, and the two ways order polling ends without completing. Plan prices also come from
 * ProxyPlanCatalog, whose shared priceOverrides map is reset after use so that other tests see
 * catalogue prices.
 */
package unnamed

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.StandIns

/** The buy-proxy rules: ProxyViewModel's checks and price, ProxyPlanCatalog's overrides, OrderPollingCoroutine's ends. */
@RunWith(RobolectricTestRunner::class)
class BuyProxyTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStandIns()

    @Test
    fun connectChecksPlanBalanceAndCredentials() {
        val (email, token) = account()
        logIn(app, email, token)
        val vm = ProxyViewModel(app)
        fun connect(): String? {
            // Clearing first means a null result says this Connect raised no error, rather than
            // returning an error left from an earlier call.
            vm.handleEvent(ClearError)
            vm.handleEvent(Connect)
            return vm.uiState.value.errorMessage
        }
        assertEquals("Vui lòng chọn gói proxy", connect())
        vm.handleEvent(SelectCategory(ProxyCategory.SHARE))
        // Selecting a category also selects a plan, here the 1-day share plan.
        assertEquals("vn_share_1day", vm.uiState.value.plan?.id)
        StandIns.backend.credit(email, 2200)
        vm.handleEvent(RefreshBalance)
        // RefreshBalance fetches asynchronously, so the test waits for the credited 2 200 to
        // arrive before checking credentials.
        waitUntil { vm.uiState.value.balance == 2200L }
        vm.handleEvent(SetUseAuth(true))
        val short = "Username phải từ 4-20 ký tự"
        val weak = "Password phải từ 6-30 ký tự"
        fun connectAs(user: String, pass: String): String? {
            vm.handleEvent(SetUsername(user))
            vm.handleEvent(SetPassword(pass))
            return connect()
        }
        // Each bound is tried one past its limit: 3 and 21 username characters, then 5 and 31
        // password characters, each time with the other field valid.
        assertEquals(short, connectAs("abc", "secret"))
        assertEquals(short, connectAs("u".repeat(21), "secret"))
        assertEquals(weak, connectAs("abcd", "12345"))
        assertEquals(weak, connectAs("abcd", "p".repeat(31)))
        // No failed validation starts the purchase confirmation.
        assertFalse(vm.uiState.value.isConfirming)
        // Lengths 4 and 6 pass: the order is placed, completes and leaves 1 100, exactly the next order's price.
        assertNull(connectAs("abcd", "secret"))
        assertTrue(vm.uiState.value.isConfirming)
        // 2 200 minus the 1 100 plan price leaves 1 100 once the order completes and confirming
        // ends.
        waitUntil { !vm.uiState.value.isConfirming && vm.uiState.value.balance == 1100L }
        // The upper bounds 20 and 30 pass, and a balance exactly equal to the price is enough to
        // start another order.
        assertNull(connectAs("u".repeat(20), "p".repeat(30)))
        assertTrue(vm.uiState.value.isConfirming)
    }

    @Test
    fun quantityIsClampedAndDiscounted() {
        val vm = ProxyViewModel(app)
        vm.handleEvent(SelectCategory(ProxyCategory.SHARE)) // 1 100 VND
        fun priceFor(quantity: Int): Pair<Int, Long> {
            vm.handleEvent(SetQuantity(quantity))
            return vm.uiState.value.let { it.quantity to it.price() }
        }
        // At 1 100 each: 0 is raised to 1 (1 100); 49 × 1 100 = 53 900 with no discount; 50 gives
        // 55 000 less 10 % = 49 500; 99 gives 108 900 less 10 % = 98 010; 100 gives 110 000 less
        // 20 % = 88 000; 250 is cut to 100.
        assertEquals(1 to 1100L, priceFor(0))
        assertEquals(49 to 53_900L, priceFor(49))
        assertEquals(50 to 49_500L, priceFor(50)) // 10 % off
        assertEquals(99 to 98_010L, priceFor(99))
        assertEquals(100 to 88_000L, priceFor(100)) // 20 % off
        assertEquals(100 to 88_000L, priceFor(250))
    }

    @Test
    fun planPricesFollowTheServerOverrides() {
        try {
            val vm = ProxyViewModel(app)
            // A plan the server prices takes that price; the others keep the catalogue's.
            ProxyPlanCatalog.priceOverrides = mapOf("vn_7day" to 18_000L, "vn_unknown" to 1L)
            val plans = ProxyPlanCatalog.getPlans(ProxyCategory.ROTATING_PRIVATE)
            assertEquals(18_000L, plans.single { it.id == "vn_7day" }.price)
            assertEquals(5000L, plans.single { it.id == "vn_1day" }.price)
            // The unknown id adds no plan: the rotating private list still has 7.
            assertEquals(7, plans.size)
            vm.handleEvent(SelectCategory(ProxyCategory.SHARE))
            // The share plan has no override, so its catalogue price of 1 100 stands.
            assertEquals(1100L, vm.uiState.value.plan!!.price)
        } finally {
            ProxyPlanCatalog.priceOverrides = emptyMap<String, Long>()
        }
    }

    /** Delays run on the test scheduler's virtual time, so the 30 checks of the timeout take no real 60 s. */
    @Test
    fun orderPollingEndsUnreadableOrTimedOut() = runTest {
        val (email, token) = account(1100)
        logIn(app, email, token)
        val vm = ProxyViewModel(app)
        var completed = 0
        vm.onCompleted = { completed++ }
        val messages = mutableListOf<String>()
        // An unconfined collector sees each state change as it happens; distinctUntilChanged and
        // filterNotNull record each new message once.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) {
            vm.uiState.map { it.successMessage ?: it.errorMessage }.distinctUntilChanged().filterNotNull().collect { messages += it }
        }

        vm.pollOrder("ORD-none")
        // An order id the backend does not know ends polling at once, with the check failure as
        // the only message.
        assertEquals(listOf("Không thể kiểm tra trạng thái đơn hàng"), messages)

        // With an endless delay the order never completes, so polling runs out of checks and
        // reports the order as still processing.
        StandIns.backend.setOrderDelayMillis(Long.MAX_VALUE)
        try {
            messages.clear()
            vm.pollOrder(orderShare(token))
            assertEquals(listOf("Đơn hàng đang xử lý. Vui lòng kiểm tra lại sau."), messages)
        } finally {
            // The backend is shared, so its order delay goes back to 0 even if the assertion
            // fails.
            StandIns.backend.setOrderDelayMillis(0)
        }
        // Neither ending counts as a completion, confirming is over, and no error message is left
        // behind.
        assertEquals(0, completed)
        assertFalse(vm.uiState.value.isConfirming)
        assertTrue(vm.uiState.value.errorMessage == null)
    }
}
