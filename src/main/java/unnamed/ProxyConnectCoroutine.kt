/*
 * Runs the login-or-register action and the proxy connect sequence as suspend functions. Network
 * work runs on the IO dispatcher, and the results are written back into the Compose states passed
 * in.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.MutableState

import com.rensalia.app.ProxyConfig

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun submitLogin(
    onLoginSuccess: (String, UserInfo) -> Unit,
    isLoginMode: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    val result: AuthResult = if (!isLoginMode.value) {
        withContext(Dispatchers.IO) { requestRegister(username.value, password.value) }
    } else {
        withContext(Dispatchers.IO) { requestLogin(username.value, password.value) }
    }
    // Cleared whether the request succeeded or failed, and nothing here sets it to true.
    isLoading.value = false
    val user = result.user
    // Success alone is not enough: a result with no user is shown as an error.
    if (result.success && user != null) {
        onLoginSuccess(result.token, user)
    } else {
        errorMessage.value = result.message
    }
}

internal suspend fun connectProxy(
    config: ProxyConfig,
    context: Context,
    onConnect: (ProxyConfig) -> Unit,
    isConnected: MutableState<ConnectionState>,
    exitIp: MutableState<String?>,
    exitCountry: MutableState<String?>
) {
    // Fixed waits mean onConnect runs 0.5 s in, and the state becomes CONNECTED 2.5 s after the
    // call starts.
    delay(500)
    onConnect(config)
    delay(2000)
    isConnected.value = ConnectionState.CONNECTED
    ProxyNotifier.onProxyConnected(context, config)
    // A null lookup result leaves the previous exit IP and country in place.
    withContext(Dispatchers.IO) {
        LicenseCheckCoroutine.resolveIp(config.host, config.port, config.username, config.password)
    }?.let { (ip, location) ->
        exitIp.value = ip
        exitCountry.value = location
    }
}

/**
 * The manual connect sequence as SaveConfigAction launches it: connectProxy with the config, the
 * callback that starts the VPN, the connection state and the exit IP and country states.
 */
class ProxyConnectCoroutine(
    val onConnect: OneArgFunction,
    val config: ProxyConfig,
    val context: Context,
    val isConnected: MutableState<ConnectionState>,
    val exitIp: MutableState<String?>,
    val exitCountry: MutableState<String?>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        connectProxy(config, context, { onConnect.invoke(it) }, isConnected, exitIp, exitCountry)
    }
}
