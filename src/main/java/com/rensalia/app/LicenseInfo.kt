/*
 * License key, plan, expiry, device limit and remaining days and hours.
 */
package com.rensalia.app

data class LicenseInfo(
    val licenseKey: String,
    val expireDate: String,
    val plan: String,
    val maxDevices: Int,
    val daysRemaining: Int,
    val hoursRemaining: Int
)
