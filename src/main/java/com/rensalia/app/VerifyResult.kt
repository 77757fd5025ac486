/*
 * Verification outcome; plan, expiry and limit fields default to empty or zero.
 */
package com.rensalia.app

data class VerifyResult(
    val valid: Boolean,
    val message: String,
    val expireDate: String = "",
    val plan: String = "",
    val maxDevices: Int = 0,
    val daysRemaining: Int = 0,
    val hoursRemaining: Int = 0
)
