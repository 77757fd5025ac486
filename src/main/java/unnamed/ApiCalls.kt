/*
 * The suspend API calls of ApiClient, each run on the IO dispatcher over the coroutine body that
 * holds its request (LicenseApiRequest by mode, ProxyOrderCoroutine by case), the licence purchase,
 * the login and register requests, and the two preference stores: the login (auth_token, which
 * ApiClient reads, and the user) and the licence the app holds.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The preferences of the login: auth_token, user_id, user_email, user_balance. */
const val AUTH_PREFS = "rensalia_auth"

/** The preferences of the licence the app holds, written by CoroutineIntrinsics.save. */
const val LICENSE_PREFS = "rensalia_license"

fun createPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(AUTH_PREFS, Context.MODE_PRIVATE)

/** Keeps a successful login: the token every authorised request sends, and the user it belongs to. */
fun saveLogin(context: Context, token: String, user: UserAccount) {
    createPrefs(context).edit()
        .putString("auth_token", token)
        .putInt("user_id", user.id)
        .putString("user_email", user.email)
        .putString("user_balance", user.balance.toString())
        .apply()
}

/** The user of the saved login, or null when no one is logged in. */
fun savedUser(context: Context): UserAccount? {
    val prefs = createPrefs(context)
    if (prefs.getString("auth_token", null).isNullOrEmpty()) return null
    return UserAccount(
        id = prefs.getInt("user_id", 0),
        email = prefs.getString("user_email", "") ?: "",
        balance = prefs.getString("user_balance", null)?.toDoubleOrNull() ?: 0.0
    )
}

/** Logout: removes the token and the user. */
fun clearLogin(context: Context) {
    createPrefs(context).edit().clear().apply()
}

suspend fun requestLogin(email: String, password: String): AuthResult =
    AuthRequest(0, email, password).run() as AuthResult

suspend fun requestRegister(email: String, password: String): AuthResult =
    AuthRequest(1, email, password).run() as AuthResult

/** Runs a Java coroutine body (a suspend lambda taking the scope) on the IO dispatcher. */
@Suppress("UNCHECKED_CAST")
private suspend fun <T> runOnIo(body: Any): ApiResult<T> =
    withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> ApiResult<T>)

suspend fun ApiClient.getVersion(): ApiResult<VersionInfo> = runOnIo(LicenseApiRequest(this, null, 0))

suspend fun ApiClient.getBalance(): ApiResult<BalanceInfo> = runOnIo(LicenseApiRequest(this, null, 1))

suspend fun ApiClient.ping(): ApiResult<BalanceInfo> = runOnIo(LicenseApiRequest(this, null, 1))

suspend fun ApiClient.fetchPacks(): ApiResult<List<LicensePackage>> = runOnIo(LicenseApiRequest(this, null, 2))

suspend fun ApiClient.getLicense(): ApiResult<LicenseInfo> = runOnIo(LicenseApiRequest(this, null, 3))

suspend fun ApiClient.fetchProxyPlans(): ApiResult<Map<String, Long>> = runOnIo(LicenseApiRequest(this, null, 4))

suspend fun ApiClient.fetchCheck(request: BuyProxyRequest): ApiResult<ProxyOrderInfo> =
    runOnIo(ProxyOrderCoroutine(this, request, null, 2))

suspend fun ApiClient.checkOrderStatus(orderId: String): ApiResult<OrderDetail> =
    runOnIo(ProxyOrderCoroutine(this, orderId, null, 3))

/**
 * Buys a licence package for this device: POST /api/app/license/purchase {package_id, device_id};
 * the reply's data has the my-license shape.
 */
suspend fun ApiClient.purchase(packageId: Int, deviceId: String): ApiResult<LicenseInfo> =
    withContext(Dispatchers.IO) {
        try {
            val body = JSONObject()
            body.put("package_id", packageId)
            body.put("device_id", deviceId)
            val response = request("POST", "/api/app/license/purchase", body)
            val data = response.data ?: JSONObject()
            if (!response.success) {
                ErrorResult(response.message ?: "Không thể mua license")
            } else {
                SuccessResult(
                    LicenseInfo(
                        data.optBoolean("is_expired", false),
                        data.optString("license_key", ""),
                        data.optString("expire_date", ""),
                        data.optString("plan", ""),
                        data.optInt("max_devices", 1),
                        data.optInt("days_remaining", 0),
                        data.optInt("hours_remaining", 0)
                    )
                )
            }
        } catch (e: Exception) {
            ErrorResult(e.message ?: "Lỗi kết nối")
        }
    }

object CoroutineIntrinsics {
    /** Keeps the licence the app holds in LICENSE_PREFS, one key per field. */
    fun save(context: Context, info: com.rensalia.app.LicenseInfo) {
        context.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE).edit()
            .putString("license_key", info.licenseKey)
            .putString("expire_date", info.expireDate)
            .putString("plan", info.plan)
            .putInt("max_devices", info.maxDevices)
            .putInt("days_remaining", info.daysRemaining)
            .putInt("hours_remaining", info.hoursRemaining)
            .apply()
    }

    /** The licence the app holds, as save kept it, or null. */
    fun load(context: Context): com.rensalia.app.LicenseInfo? {
        val p = context.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE)
        val key = p.getString("license_key", null) ?: return null
        return com.rensalia.app.LicenseInfo(key, p.getString("expire_date", "") ?: "", p.getString("plan", "") ?: "",
            p.getInt("max_devices", 1), p.getInt("days_remaining", 0), p.getInt("hours_remaining", 0))
    }
}
