/*
 * Loads server data in two steps, each run on the IO dispatcher, and publishes progress through
 * the given MutableState holders. A present license ends loading at once, and a missing login
 * returns without touching any state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.rensalia.app.LicenseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the ping result and the package list when no license is present and the client is logged in. */
suspend fun ServerLoadAction(
    licenseInfo: LicenseInfo?,
    licenseChecker: ApiClient,
    isLoading: MutableState<Boolean>,
    isReady: MutableState<Boolean>,
    latency: MutableState<Long?>,
    servers: MutableState<List<LicensePackage>?>,
    selectedServer: MutableState<LicensePackage?>,
    errorMessage: MutableState<String?>
) {
    if (licenseInfo != null || !licenseChecker.isLoggedIn()) {
        // Done: just stop loading
        if (licenseInfo != null) {
            isLoading.value = false
            isReady.value = true
        }
        return
    }

    isLoading.value = true
    isReady.value = false

    // Step 1: ping
    when (val r = withContext(Dispatchers.IO) { licenseChecker.ping() }) {
        is SuccessResult -> latency.value = (r.data as Balance).value
        is ErrorResult -> { /* ignore ping failure */ }
    }

    // Ready is raised after the ping whatever its outcome, so the screen can show before the
    // package list arrives.
    isReady.value = true

    // Step 2: packs
    when (val r = withContext(Dispatchers.IO) { licenseChecker.fetchPacks() }) {
        is SuccessResult -> {
            val list = r.data as List<LicensePackage>
            servers.value = list
            // The first package becomes the selection only when the list is non-empty; an empty
            // list keeps the previous selection.
            if (list.isNotEmpty()) selectedServer.value = list[0]
        }
        is ErrorResult -> {
            // On failure, servers keep their old value and only the message is set; loading still
            // ends below.
            errorMessage.value = r.message
        }
    }

    isLoading.value = false
}
