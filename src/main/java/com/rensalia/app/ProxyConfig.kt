/*
 * Proxy host, port and credentials, sent to ProxyVpnService as intent extras.
 */
package com.rensalia.app

data class ProxyConfig(
    val host: String,
    val port: Int,
    val username: String,
    val password: String
)
