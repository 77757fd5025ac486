/*
 * Brings the Compose states back in line with the VPN when this coroutine body runs. It decides
 * whether the tunnel is up, restores either a manual proxy config or a saved proxy entry into the
 * shared states, and then fetches the public address on a background context. label carries
 * control across the one suspension: it is 0 on the first pass and 1 when the fetch resumes it.
 * All output goes through the MutableState objects passed in, so the caller sees each change at
 * once. A stopped service resets the states and ends the run before any restore or lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.MutableState
import com.rensalia.app.ProxyConfig
import com.rensalia.app.ProxyVpnService
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Restores the connection state after a restart and then looks up the public IP.
internal class ConnectionStatusUpdater(
    val appContext: android.content.Context,
    val connectionState: MutableState<ConnectionState>,
    val proxyConfigState: MutableState<ProxyConfig?>,
    val proxySummaryState: MutableState<String>,
    val sourceState: MutableState<Int>,
    val storedEntryState: MutableState<ProxyEntry?>,
    val entryState: MutableState<ProxyEntry?>,
    val ipState: MutableState<String>,
    val countryState: MutableState<String>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Resume point: 0 before the first run and 1 after the IP fetch has suspended; any other value
     * makes invokeSuspend throw.
     */
    var label = 0

    /**
     * Builds a fresh copy over the same states with the new completion, so every launch starts at
     * label 0; value is not kept.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ConnectionStatusUpdater(
            appContext,
            connectionState,
            proxyConfigState,
            proxySummaryState,
            sourceState,
            storedEntryState,
            entryState,
            ipState,
            countryState,
            completion as Continuation<Any?>
        )
    }

    /**
     * Starts a fresh copy with a successful Unit result, which is the input the label 0 branch
     * expects.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as CoroutineScope, continuation as Continuation<*>) as ConnectionStatusUpdater).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The Android context; the name context alone is the coroutine's own context.
        val context = appContext
        val resultIp: Any? = when (label) {
            0 -> {
                result.getOrThrow()
                // First signal that the tunnel is up: the active network carries the VPN
                // transport. No network, no capabilities or any exception counts as false.
                val isTransportActive = try {
                    val connectivityManager = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetwork
                    if (activeNetwork != null) {
                        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                        capabilities?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) ?: false
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }

                // The OR short-circuits: the preferences flag is read only if the transport check
                // fails, and the service instance is asked only if both are false. One true signal
                // is enough.
                val isServiceRunning = isTransportActive || (try {
                    // MODE_MULTI_PROCESS makes Android check the file for changes from another
                    // process, even if it was loaded before.
                    val vpnPrefs = context.getSharedPreferences("rensalia_vpn_state", android.content.Context.MODE_MULTI_PROCESS)
                    vpnPrefs.getBoolean("is_running", false)
                } catch (e: Exception) {
                    false
                }) || ProxyVpnService.instance?.isRunning == true

                val wasConnected = context.getSharedPreferences("rensalia_connected", android.content.Context.MODE_PRIVATE).getBoolean("is_connected", false)
                // Without a running service the saved record is stale. It is wiped only if it
                // still claims a connection, then connection, stored entry, IP and country are
                // reset and the IP lookup is skipped.
                if (!isServiceRunning) {
                    if (wasConnected) {
                        context.getSharedPreferences("rensalia_connected", android.content.Context.MODE_PRIVATE).edit().clear().apply()
                    }

                    connectionState.value = ConnectionState.DISCONNECTED
                    storedEntryState.value = null
                    ipState.value = ""
                    countryState.value = ""

                    return Unit
                }

                // Set before restoring, so the state reads connected even when no usable proxy is
                // found below.
                connectionState.value = ConnectionState.CONNECTED

                if (wasConnected) {
                    if (context.getSharedPreferences("rensalia_connected", android.content.Context.MODE_PRIVATE).getBoolean("is_manual", false)) {
                        val connectedPrefs2 = context.getSharedPreferences("rensalia_connected", android.content.Context.MODE_PRIVATE)
                        var manualConfig: ProxyConfig? = null
                        if (connectedPrefs2.getBoolean("is_connected", false) && connectedPrefs2.getBoolean("is_manual", false)) {
                            val endpoint = connectedPrefs2.getString("endpoint", null)
                            if (endpoint != null) {
                                val parts = endpoint.split(":")
                                if (parts.size == 2) {
                                    val host = parts[0]
                                    val port = parts[1].toIntOrNull()
                                    if (port != null) {
                                        manualConfig = ProxyConfig(
                                            host,
                                            port,
                                            connectedPrefs2.getString("username", "") ?: "",
                                            connectedPrefs2.getString("password", "") ?: ""
                                        )
                                    }
                                }
                            }
                        }

                        val manualCfg = manualConfig
                        if (manualCfg != null) {
                            proxyConfigState.value = manualCfg
                            // Joins host, port, username and password with colons, for example
                            // "h:1080:u:p", or "h:1080::" when no credentials were saved.
                            proxySummaryState.value = manualCfg.host + ":" + manualCfg.port + ":" + manualCfg.username + ":" + manualCfg.password
                            // Source 2 goes with every manual config, both here and in the service
                            // fallback; saved entries set 0.
                            StateSetters.setInt(sourceState, 2)
                        }
                    } else {
                        val connectedPrefs2 = context.getSharedPreferences("rensalia_connected", android.content.Context.MODE_PRIVATE)
                        var lastEntry: ProxyEntry? = null
                        // Built only for a saved non-manual connection that has an endpoint.
                        // Missing fields take defaults, such as 0 for the ids and "socks5" for the
                        // protocol, and the last three arguments are always false, 0 and 0.
                        if (connectedPrefs2.getBoolean("is_connected", false) && !connectedPrefs2.getBoolean("is_manual", false)) {
                            val endpoint = connectedPrefs2.getString("endpoint", null)
                            if (endpoint != null) {
                                lastEntry = ProxyEntry(
                                    connectedPrefs2.getInt("proxy_id", 0),
                                    connectedPrefs2.getInt("user_proxy_id", 0),
                                    endpoint,
                                    connectedPrefs2.getString("username", "") ?: "",
                                    connectedPrefs2.getString("password", "") ?: "",
                                    connectedPrefs2.getString("protocol", "socks5") ?: "socks5",
                                    connectedPrefs2.getString("location", "") ?: "",
                                    connectedPrefs2.getString("status", "") ?: "",
                                    connectedPrefs2.getInt("days_left", 0),
                                    connectedPrefs2.getInt("hours_left", 0),
                                    connectedPrefs2.getString("expiry_date", "") ?: "",
                                    connectedPrefs2.getString("package_type", "") ?: "",
                                    false,
                                    0,
                                    0
                                )
                            }
                        }
                        val lastExistingEntry = lastEntry
                        if (lastExistingEntry != null) {
                            storedEntryState.value = lastExistingEntry
                            entryState.value = lastExistingEntry
                            StateSetters.setInt(sourceState, 0)
                        }
                    }
                } else {
                    // The service runs but nothing was saved. The service state preferences count
                    // only when is_running is set, the host is non-empty and the port is above
                    // zero.
                    var manualConfig: ProxyConfig? = null
                    try {
                        val proxyInfo = context.getSharedPreferences("rensalia_vpn_state", android.content.Context.MODE_MULTI_PROCESS)
                        if (proxyInfo.getBoolean("is_running", false)) {
                            val host = proxyInfo.getString("host", "") ?: ""
                            val port = proxyInfo.getInt("port", 0)
                            if (host.length > 0 && port > 0) {
                                manualConfig = ProxyConfig(
                                    host,
                                    port,
                                    proxyInfo.getString("username", "") ?: "",
                                    proxyInfo.getString("password", "") ?: ""
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Fall back to the running service below
                    }

                    // Otherwise the live service instance is used if it is running with a
                    // non-empty host; its port is taken as is.
                    if (manualConfig == null) {
                        val svc = ProxyVpnService.instance
                        if (svc != null && svc.isRunning && svc.proxyHost.length > 0) {
                            manualConfig = ProxyConfig(
                                svc.proxyHost,
                                svc.proxyPort,
                                svc.proxyUsername,
                                svc.proxyPassword
                            )
                        }
                    }

                    val mCfg = manualConfig
                    if (mCfg != null) {
                        proxyConfigState.value = mCfg
                        proxySummaryState.value = mCfg.host + ":" + mCfg.port + ":" + mCfg.username + ":" + mCfg.password
                        StateSetters.setInt(sourceState, 2)
                        // Only this path reports the restored proxy; the two restores from the
                        // saved record do not.
                        ProxyNotifier.onProxyRestored(context, mCfg)
                    }
                }

                // label becomes 1 before the call, so if withContext suspends, the fetched value
                // arrives through branch 1. A value returned at once is used directly.
                val fetched = try {
                    label = 1
                    suspend { withContext(Dispatchers.IO, DefaultErrorReporter(2, null)) }.startCoroutineUninterceptedOrReturn(this)
                } catch (e: Exception) {
                    // Any failure ends the run with ipState and countryState unchanged.
                    android.util.Log.e("MainActivity", "Failed to get IP", e)
                    return Unit
                }
                if (fetched === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                fetched
            }
            1 -> {
                try {
                    result.getOrThrow()
                } catch (e: Exception) {
                    android.util.Log.e("MainActivity", "Failed to get IP", e)
                    return Unit
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        try {
            // Both paths meet here. ip and country are written only for a non-empty ip, so an
            // empty answer keeps the old values, and a result of another type is caught and
            // logged.
            val info = resultIp as IpInfo
            if (info.ip.length > 0) {
                ipState.value = info.ip
                countryState.value = info.country
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Failed to get IP", e)
        }
        return Unit
    }
}
