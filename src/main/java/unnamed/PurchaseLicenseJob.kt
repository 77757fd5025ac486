/*
 * Runs one license purchase and reports it through three Compose states and a callback. It raises
 * the busy flag, clears the previous error, and sends the device's ANDROID_ID with the package id.
 * The result then either fills purchaseSuccess and hands a LicenseInfo to onPurchased, or fills
 * purchaseError.
 */
package unnamed

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.MutableState
import com.rensalia.app.LicenseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun purchaseLicense(
    appContext: Context,
    api: ApiClient,
    pkg: LicensePackage,
    onPurchased: (LicenseInfo) -> Unit,
    isPurchasing: MutableState<Boolean>,
    purchaseError: MutableState<String>,
    purchaseSuccess: MutableState<String>
) {
    isPurchasing.value = true
    purchaseError.value = ""

    val deviceId = @Suppress("HardwareIds")
    Settings.Secure.getString(
        appContext.contentResolver,
        Settings.Secure.ANDROID_ID
    )!!
    // The purchase call runs on Dispatchers.IO, and the state writes after it happen back on the
    // caller's context.
    when (val result = withContext(Dispatchers.IO) { api.purchase(pkg.id, deviceId) }) {
        is SuccessResult -> {
            val w = result.data
            purchaseSuccess.value = "Mua ${pkg.name} thành công!"
            val license = LicenseInfo(w.licenseKey, w.expireDate, w.plan, w.maxDevices, w.daysRemaining, w.hoursRemaining)
            onPurchased(license)
        }
        is ErrorResult -> purchaseError.value = result.message
    }

    // Reached after either result branch.
    isPurchasing.value = false
}
