/*
 * Runs the app's network-backed checks as suspend functions that push their results into Compose
 * state, a view model's UI state flow or activity dialogs. Each check does its blocking call on
 * Dispatchers.IO and then writes back to the caller's state. The version check switches to
 * Dispatchers.Main before it shows a dialog. The license checks share one rule: an expired
 * license, an empty key or a failed request counts as no license, and loadLicense also wipes the
 * LICENSE_PREFS preferences in that case. resolveIp speaks SOCKS5 by hand over a plain socket to
 * fetch the exit IP and its location through a proxy.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.rensalia.app.LicenseInfo
import com.rensalia.app.MainActivity
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object LicenseCheckCoroutine {
    suspend fun checkLicense(viewModel: ProxyViewModel, plan: ProxyPlan, s: UiState) {
        // Clears any earlier error and marks the confirm step busy before the network call, so the
        // UI can show progress while the request runs.
        viewModel._uiState.update { it.copy(errorMessage = null, isConfirming = true) }
        // Credentials are only sent when custom authentication is enabled.
        val request = CheckRequest(
            plan.id,
            s.quantity,
            s.protocol,
            if (s.useAuth) s.username else null,
            if (s.useAuth) s.password else null
        )
        // The request runs on the IO dispatcher, and the when below resumes on the caller's
        // dispatcher.
        val result = withContext(Dispatchers.IO) { viewModel.repository.fetchCheck(request) }
        // On success, polling is launched in viewModelScope, so this function returns without
        // waiting for it and leaves isConfirming true here. On error, the message is shown and
        // isConfirming is reset.
        when (result) {
            is SuccessResult -> viewModel.viewModelScope.launch { viewModel.pollOrder(result.value.orderId) }
            is ErrorResult -> viewModel._uiState.update { it.copy(errorMessage = result.error, isConfirming = false) }
        }
    }

    /**
     * Produces the flow's channel in the given scope and forwards every element to the collector
     * until the channel closes. produceImpl is an internal kotlinx.coroutines API, hence the
     * opt-in.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun <T> runPlanCheck(scope: CoroutineScope, collector: FlowCollector<T>, flow: ChannelFlow<T>) {
        collector.emitAll(flow.produceImpl(scope))
    }

    suspend fun checkVersion(activity: MainActivity, currentVersion: String, client: ApiClient) {
        val result = withContext(Dispatchers.IO) { client.getVersion() }
        // A failed version request ends the check silently, with no dialog.
        val info = when (result) { is SuccessResult -> result.value; is ErrorResult -> return }
        // A negative compareVersions result is read as the current version being older. The update
        // is forced when the current version is below minVersion or when the server sets
        // forceUpdate; for example, current 1.2 with minimum 1.3 forces it.
        val needsForce = activity.compareVersions(currentVersion, info.minVersion) < 0 || info.forceUpdate
        val needsUpdate = activity.compareVersions(currentVersion, info.latestVersion) < 0

        // The forced dialog takes precedence over the optional one. Both are shown on the main
        // dispatcher because they touch the UI.
        if (needsForce) withContext(Dispatchers.Main) { activity.showForceUpdateDialog(info.downloadUrl, info.changelog, info.latestVersion) }
        else if (needsUpdate) withContext(Dispatchers.Main) { activity.showOptionalUpdateDialog(info.downloadUrl, info.changelog, info.latestVersion) }
    }

    suspend fun checkBusy(state: MutableState<Boolean>, token: String, target: MutableState<List<ProxyEntry>>) {
        // The busy flag stays true for the whole fetch.
        state.value = true
        val result = withContext(Dispatchers.IO) { fetchProxies(token) }
        state.value = false
        // On failure, the old list in target is kept.
        if (result.success) {
            target.value = result.value
        }
    }

    suspend fun loadLicense(context: Context, state: MutableState<LicenseInfo?>, client: ApiClient) {
        // When the user is not logged in, nothing is fetched and state keeps its current value.
        if (!client.isLoggedIn()) return
        val result = withContext(Dispatchers.IO) { client.getLicense() }
        when (result) {
            is SuccessResult -> {
                val data = result.value
                // An expired license or an empty key is treated like having none: state becomes
                // null and every saved entry in LICENSE_PREFS is cleared.
                if (data.isExpired || data.licenseKey.isEmpty()) {
                    state.value = null
                    context.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
                } else {
                    val info = LicenseInfo(data.licenseKey, data.expireDate, data.plan, data.maxDevices, data.daysRemaining, data.hoursRemaining)
                    state.value = info
                    CoroutineIntrinsics.save(context, info)
                }
            }
            is ErrorResult -> {
                // A failed request also drops the license and clears the saved preferences, the
                // same as an expired one.
                state.value = null
                context.getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
            }
        }
    }

    suspend fun checkAndRun(license: LicenseInfo?, client: ApiClient, onDone: () -> Unit) {
        // Runs only when a license is held and the user is logged in.
        if (license == null || !client.isLoggedIn()) return
        val result = withContext(Dispatchers.IO) { client.getLicense() }
        // onDone fires when the server reports the license as expired or keyless, or when the
        // request fails. A valid license triggers nothing.
        when (result) {
            is SuccessResult -> if (result.value.isExpired || result.value.licenseKey.isEmpty()) onDone()
            is ErrorResult -> onDone()
        }
    }

    // Looks up the exit IP and its location through a SOCKS5 proxy.
    suspend fun resolveIp(host: String, port: Int, username: String, password: String): IpInfo? {
        val socket = Socket()
        try {
            // Connect and read both time out after 10000 ms.
            socket.connect(InetSocketAddress(host, port), 10000)
            socket.soTimeout = 10000

            val output = socket.getOutputStream()
            val input = socket.getInputStream()

            // SOCKS5 greeting: version 5, the method count, then the methods. Method 0 is no
            // authentication and 2 is username/password, which is offered only when a username is
            // set.
            if (username.isNotEmpty()) {
                output.write(byteArrayOf(5, 2, 0, 2))
            } else {
                output.write(byteArrayOf(5, 1, 0))
            }
            output.flush()

            val greeting = ByteArray(2)
            input.read(greeting)
            // The reply holds the version and the chosen method. A version other than 5 means the
            // peer is not speaking SOCKS5.
            if (greeting[0].toInt() != 5) return null

            // Username/password sub-negotiation: version 1, then the username and the password,
            // each as a one-byte length followed by its bytes. For example, user "ab" gives 1, 2,
            // 'a', 'b'.
            if (greeting[1].toInt() == 2 && username.isNotEmpty()) {
                val auth = ByteArrayOutputStream()
                auth.write(1)
                auth.write(username.toByteArray().size)
                auth.write(username.toByteArray())
                auth.write(password.toByteArray().size)
                auth.write(password.toByteArray())
                output.write(auth.toByteArray())
                output.flush()

                val authResult = ByteArray(2)
                input.read(authResult)
                // The second reply byte is the status; anything but 0 means the proxy rejected the
                // credentials.
                if (authResult[1].toInt() != 0) return null
            }

            val connectReq = ByteArrayOutputStream()
            // CONNECT request: version 5, command 1 (connect), reserved 0, address type 3 (domain
            // name).
            connectReq.write(5); connectReq.write(1); connectReq.write(0); connectReq.write(3)
            // Length of the domain that follows; "ip-api.com" is 10 bytes.
            connectReq.write(10)
            connectReq.write("ip-api.com".toByteArray())
            // Port 80, written as two big-endian bytes.
            connectReq.write(0); connectReq.write(80)
            output.write(connectReq.toByteArray())
            output.flush()

            // Ten bytes fits a reply with an IPv4 bound address: 4 header bytes, 4 address bytes
            // and 2 port bytes. Byte 1 is 0 on success.
            val connectResponse = ByteArray(10)
            input.read(connectResponse)
            if (connectResponse[1].toInt() != 0) return null

            // Connection: close makes the server end the stream, which lets the read loop below
            // stop at -1.
            val httpReq = "GET /json HTTP/1.1\r\nHost: ip-api.com\r\nConnection: close\r\n\r\n"
            output.write(httpReq.toByteArray())
            output.flush()

            val sb = StringBuilder()
            val buffer = ByteArray(4096)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                sb.append(String(buffer, 0, bytesRead))
            }

            val response = sb.toString()
            // The body is cut from the first { to the last }, which skips the HTTP headers. If
            // there is no such brace pair, the result is null.
            val jsonStart = response.indexOf("{")
            val jsonEnd = response.lastIndexOf("}") + 1
            if (jsonStart < 0 || jsonEnd <= jsonStart) return null

            val json = JSONObject(response.substring(jsonStart, jsonEnd))
            // Missing fields become empty strings.
            val ip = json.optString("query", "")
            val country = json.optString("country", "")
            val city = json.optString("city", "")

            // For example, city "Paris" and country "France" give "Paris, France"; a missing city
            // gives just the country.
            val location = when {
                city.isNotEmpty() && country.isNotEmpty() -> "$city, $country"
                country.isNotEmpty() -> country
                else -> ""
            }

            // Without an IP the result is null, even if a location was found.
            return if (ip.isNotEmpty()) IpInfo(ip, location) else null

        } catch (e: Exception) {
            // Any I/O or JSON error is printed and reported as null.
            e.printStackTrace()
            return null
        } finally {
            // The socket is closed on every path, including the early returns.
            try { socket.close() } catch (ignored: Exception) {}
        }
    }
}
