/*
 * The app's data models: API replies and results, the proxy list entries, the buy-proxy state and
 * events, and the connection state. Field order follows the calls that build them (Java builds
 * several positionally), and Java reads some fields directly, hence @JvmField.
 */
package unnamed

import org.json.JSONObject

/** One HTTP reply of ApiClient: `body` is the whole JSON reply, `error` the same text as `message`. */
class ApiResponse(
    @JvmField val success: Boolean,
    @JvmField val message: String?,
    @JvmField val data: JSONObject?,
    @JvmField val body: JSONObject?
) {
    @JvmField val error: String? = message
}

/** The outcome of a typed API call; the payload is read as `value` or `data`, the text as `message` or `error`. */
sealed class ApiResult<out T>

open class SuccessResult<out T>(@JvmField val value: T) : ApiResult<T>() {
    val data: T get() = value
}

open class ErrorResult(@JvmField val message: String) : ApiResult<Nothing>() {
    val error: String get() = message
}

/** The names LicenseApiRequest builds its results under. */
class ApiSuccess<out T>(value: T) : SuccessResult<T>(value)

class ApiError(message: String) : ErrorResult(message)

data class VersionInfo(
    val latestVersion: String,
    val minVersion: String,
    val forceUpdate: Boolean,
    val downloadUrl: String,
    val changelog: String
)

data class BalanceInfo(val email: String, val balance: Long) {
    val amount: Long get() = balance
    val value: Long get() = balance
}

typealias Balance = BalanceInfo

data class LicensePackage(
    val id: Int,
    val name: String,
    val displayName: String,
    val price: Long,
    val days: Int,
    val maxDevices: Int
)

/** The my-licence reply; com.rensalia.app.LicenseInfo is the licence the app keeps. */
data class LicenseInfo(
    val isExpired: Boolean,
    val licenseKey: String,
    val expireDate: String,
    val plan: String,
    val maxDevices: Int,
    val daysRemaining: Int,
    val hoursRemaining: Int
)

/** One proxy of the account's list; `port` comes from the endpoint "host:port". */
data class ProxyEntry(
    @JvmField val id: Int,
    val userProxyId: Int,
    val endpoint: String,
    val username: String,
    val password: String,
    val protocol: String,
    val location: String,
    val status: String,
    val daysLeft: Int,
    val hoursLeft: Int,
    val expiryDate: String,
    val packageType: String,
    val hasDataLimit: Boolean,
    val dataQuotaMb: Int,
    val dataUsedMb: Int
) {
    @JvmField val port: Int = endpoint.substringAfterLast(':', "").toIntOrNull() ?: 0
    val name: String get() = if (location.isEmpty()) endpoint else "$location - $endpoint"
    val kind: String get() = protocol
    val hasData: Boolean get() = hasDataLimit
    val quotaMb: Int get() = dataQuotaMb
    val usedMb: Int get() = dataUsedMb
}

typealias ProxyItem = ProxyEntry

/** The proxy list reply: the list is read as `proxies`, `result` or `value`, the text as `message` or `error`. */
data class ProxyTestResult(val success: Boolean, val message: String, val proxies: List<ProxyEntry>) {
    val result: List<ProxyEntry> get() = proxies
    val value: List<ProxyEntry> get() = proxies
    val error: String get() = message
}

data class ProxyConnectResult(
    val success: Boolean,
    val message: String,
    val host: String,
    val port: Int,
    val username: String,
    val password: String,
    val protocol: String
)

/** The exit address and its location ("city, country"). */
data class IpInfo(val ip: String, val country: String)

data class UserAccount(val id: Int, val email: String, val balance: Double)

typealias UserInfo = UserAccount

data class AuthResult(
    val success: Boolean,
    val message: String,
    val token: String = "",
    val user: UserAccount? = null
)

class BuyProxyRequest(
    @JvmField val packageType: String,
    @JvmField val quantity: Int,
    @JvmField val protocol: String,
    @JvmField val username: String?,
    @JvmField val password: String?
)

typealias CheckRequest = BuyProxyRequest

data class ProxyOrderInfo(
    val orderId: String,
    val packageType: String,
    val quantity: Int,
    val totalPrice: Long,
    val discountRate: Int,
    val balanceBefore: Long,
    val balanceAfter: Long,
    val status: String
)

data class OrderDetail(
    val orderId: String,
    val packageType: String,
    val quantity: Int,
    val totalPrice: Long,
    val status: String,
    val createdAt: String
)

enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

enum class ProxyCategory { ROTATING_PRIVATE, STATIC_PRIVATE, SHARE }

data class ProxyPlan(
    val id: String,
    val name: String,
    val durationLabel: String,
    val price: Long,
    val days: Int,
    val description: String,
    val category: ProxyCategory,
    val isPopular: Boolean,
    val maxConnections: Int
)

/** The buy-proxy screen's state. */
data class UiState(
    val loading: Boolean,
    val balance: Long,
    val category: ProxyCategory,
    val plan: ProxyPlan?,
    val quantity: Int,
    val protocol: String,
    val username: String,
    val password: String,
    val useAuth: Boolean,
    val errorMessage: String?,
    val successMessage: String?,
    val isConfirming: Boolean,
    val orderId: String?
) {
    /** The discount in percent: 10 from 50 proxies, 20 from 100. */
    fun discountPercent(): Int = when {
        quantity >= 100 -> 20
        quantity >= 50 -> 10
        else -> 0
    }

    /** The order total: plan price times quantity, less the discount. */
    fun price(): Long {
        val subtotal = (plan?.price ?: 0L) * quantity
        return subtotal - subtotal * discountPercent() / 100
    }
}

sealed interface ProxyEvent

data class SelectCategory(val category: ProxyCategory) : ProxyEvent
data class SelectPlan(val plan: ProxyPlan) : ProxyEvent
data class SetQuantity(val quantity: Int) : ProxyEvent
data class SetProtocol(val protocol: String) : ProxyEvent
data class SetUsername(val username: String) : ProxyEvent
data class SetPassword(val password: String) : ProxyEvent
data class SetUseAuth(val useAuth: Boolean) : ProxyEvent
data object Connect : ProxyEvent
data object ClearError : ProxyEvent
data object DismissSuccess : ProxyEvent
data object RefreshBalance : ProxyEvent
