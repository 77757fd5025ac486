/*
 * The coroutine bodies the Java click handlers launch, each a class built with the arguments the
 * handler passes (the trailing completion and case number of a suspend lambda included):
 * ConnectProxyCoroutine (connect to a listed proxy), LicenseSubmitCoroutine (licence key
 * activation, and the drawer's list refresh), ConnectCoroutine (the list reload after a purchase),
 * and DefaultErrorReporter (the public-IP lookup without a proxy). StateSetters writes the int and
 * boolean states the restore and list-load bodies set.
 */
package unnamed

import android.content.Context
import android.provider.Settings
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import com.rensalia.app.LicenseInfo
import com.rensalia.app.ProxyConfig
import com.rensalia.app.VerifyResult
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Connects to a proxy of the account's list: its connection details come from the server, the
 * config goes to onConnect (VPN consent, then the service), and the rensalia_connected record keeps
 * the entry for the restore after a restart. kind 0 follows a switch from another entry, whose
 * tunnel ConnectionStateHandler has already stopped, and 1 a fresh connect; both run the same
 * steps. An attempt abandoned while the details load (the state is no longer CONNECTING) stops
 * there.
 */
class ConnectProxyCoroutine(
    val token: String,
    val entry: ProxyEntry,
    val onConnect: OneArgFunction,
    val context: Context,
    val lastConnected: MutableState<ProxyEntry?>,
    val connectionState: MutableState<ConnectionState>,
    val username: MutableState<String>,
    val password: MutableState<String>,
    val errorMessage: MutableState<String>,
    completion: Continuation<*>?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { ProxyFetchCoroutine().fetch(entry.id, token) }
        if (connectionState.value != ConnectionState.CONNECTING) return
        if (!result.success) {
            connectionState.value = ConnectionState.ERROR
            errorMessage.value = result.message
            return
        }
        onConnect.invoke(ProxyConfig(result.host, result.port, result.username, result.password))
        username.value = result.username
        password.value = result.password
        lastConnected.value = entry
        // Exactly the keys ConnectionStatusUpdater reads back for a listed proxy.
        context.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit()
            .clear()
            .putBoolean("is_connected", true)
            .putBoolean("is_manual", false)
            .putString("endpoint", entry.endpoint)
            .putInt("proxy_id", entry.id)
            .putInt("user_proxy_id", entry.userProxyId)
            .putString("username", result.username)
            .putString("password", result.password)
            .putString("protocol", entry.protocol)
            .putString("location", entry.location)
            .putString("status", entry.status)
            .putInt("days_left", entry.daysLeft)
            .putInt("hours_left", entry.hoursLeft)
            .putString("expiry_date", entry.expiryDate)
            .putString("package_type", entry.packageType)
            .apply()
        connectionState.value = ConnectionState.CONNECTED
    }
}

/**
 * The two bodies of LicenseSubmitAction. Case 0 verifies a licence key for this device (its
 * ANDROID_ID): a valid key is kept as the app's licence and handed to the callback, any other
 * reply shows the server's message. Case 1 closes the drawer and reloads the proxy list, with
 * loading, list and error states.
 */
class LicenseSubmitCoroutine private constructor(
    private val context: Context?,
    private val callback: OneArgFunction?,
    private val drawerState: DrawerState?,
    private val token: String,
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val third: MutableState<*>,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /** Case 0: the key to verify, the loading flag and the error text. */
    constructor(
        context: Context,
        onLicenseActivated: OneArgFunction,
        licenseKey: MutableState<String>,
        loading: MutableState<Boolean>,
        error: MutableState<String>,
        completion: Continuation<*>?,
        kind: Int
    ) : this(context, onLicenseActivated, null, "", licenseKey, loading, error, kind)

    /** Case 1: the drawer to close, the login token, the loading flag, the list and the error text. */
    constructor(
        drawerState: DrawerState,
        token: String,
        loading: MutableState<Boolean>,
        proxies: MutableState<List<ProxyEntry>>,
        error: MutableState<String>,
        completion: Continuation<*>?,
        kind: Int
    ) : this(null, null, drawerState, token, loading, proxies, error, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            val context = context!!
            val licenseKey = (first as MutableState<String>).value.trim()
            val loading = second as MutableState<Boolean>
            val error = third as MutableState<String>
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            val result = withContext(Dispatchers.IO) { AuthRequest(2, licenseKey, deviceId).run() as VerifyResult }
            loading.value = false
            if (result.valid) {
                val info = LicenseInfo(licenseKey, result.expireDate, result.plan, result.maxDevices, result.daysRemaining, result.hoursRemaining)
                CoroutineIntrinsics.save(context, info)
                callback!!.invoke(info)
            } else {
                error.value = result.message
            }
        } else {
            drawerState!!.close()
            val loading = first as MutableState<Boolean>
            loading.value = true
            val result = withContext(Dispatchers.IO) { fetchProxies(token) }
            loading.value = false
            if (result.success) {
                (second as MutableState<List<ProxyEntry>>).value = result.proxies
            } else {
                (third as MutableState<String>).value = result.message
            }
        }
    }
}

/**
 * Case 3, ProxyConnectAction's third form: after a completed purchase it reloads the proxy list
 * with the login token; the list goes to proxies, a failure's message to error.
 */
class ConnectCoroutine(
    val token: String,
    val error: MutableState<String>,
    val proxies: MutableState<List<ProxyEntry>>,
    completion: Continuation<*>?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { fetchProxies(token) }
        if (result.success) {
            proxies.value = result.proxies
        } else {
            error.value = result.message
        }
    }
}

/**
 * The public address of this device and its location ("city, country"), asked of the IP lookup
 * directly (no proxy), as ConnectionStatusUpdater does after a restore. It takes a suspend
 * lambda's arity and completion and needs neither. A failed request throws, which the caller logs.
 */
class DefaultErrorReporter(arity: Int, completion: Continuation<*>?) : suspend (CoroutineScope) -> IpInfo {

    override suspend fun invoke(scope: CoroutineScope): IpInfo {
        val connection = URL(Hosts.url("http://ip-api.com/json")).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        val country = json.optString("country", "")
        val city = json.optString("city", "")
        val location = when {
            city.isNotEmpty() && country.isNotEmpty() -> "$city, $country"
            else -> country
        }
        return IpInfo(json.optString("query", ""), location)
    }
}

/** Writes an int or boolean Compose state (the selected tab, a busy flag). */
object StateSetters {
    @JvmStatic
    fun setInt(state: MutableState<Int>, value: Int) {
        state.value = value
    }

    @JvmStatic
    fun setBoolean(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
