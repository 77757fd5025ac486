package unnamed

import android.content.Context
import android.os.Looper
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import testing.StandIns

/** Starts the stand-ins before the app's first request and points the app's host setting at them (again). */
fun useStandIns() = StandIns.use()

/** A new account on the backend, credited with amount; returns its email and token. */
fun account(amount: Long = 0): Pair<String, String> = StandIns.account(amount)

/** Logs the app in as a successful login does. */
fun logIn(context: Context, email: String, token: String) = saveLogin(context, token, UserAccount(0, email, 0.0))

/** Places an order for one 1-day shared proxy (1 100 VND); returns the order id. */
fun orderShare(token: String): String =
    StandIns.post("/api/app/buy-proxy", JSONObject().put("package_type", "vn_share_1day").put("quantity", 1), token)
        .getJSONObject("data").getString("order_id")

/** A proxy of the account's list (bought and completed at once with the order delay 0). */
fun ownProxy(token: String): ProxyEntry {
    orderShare(token)
    return fetchProxies(token).proxies.single()
}

/** Runs the main looper, half a second of its clock a step, until cond holds (network calls resume on it); 10 s at most. */
fun waitUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        if (cond()) return
        Thread.sleep(10)
    }
    fail("condition not met in 10 s")
}
