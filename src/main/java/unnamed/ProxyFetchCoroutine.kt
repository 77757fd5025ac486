/*
 * Fetches the connection details for one proxy over HTTP using a bearer token, and turns the JSON
 * reply into a ProxyConnectResult. fetch reads either the normal body or the error body. A true
 * "success" flag yields filled connection fields; otherwise the fields are empty and a message is
 * set. Any exception is caught and returned as a failed result instead of being thrown.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class ProxyFetchCoroutine {
    suspend fun fetch(proxyId: Int, authToken: String): ProxyConnectResult {
        return try {
            // proxyId is put into the path exactly as given.
            val connection = URL(Hosts.url("https://backend.example/api/app/proxy/$proxyId/connect")).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("Authorization", "Bearer $authToken")
            // Both limits are 15000 ms; running past either one throws, and the catch block below
            // turns that into a failed result.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            // Only status 200 reads inputStream. Any other status reads errorStream, which can be
            // null when there is no body. In that case a built-in JSON with success false is
            // parsed, so the caller still gets a message.
            val response = if (connection.responseCode == 200) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                connection.errorStream?.bufferedReader()?.use { it.readText() } ?: """{"success":false,"message":"Lỗi không xác định"}"""
            }

            // A body that is not JSON makes JSONObject throw, which ends in the catch block.
            val json = JSONObject(response)
            // A missing "success" key counts as false.
            if (json.optBoolean("success", false)) {
                // If "data" is absent, every field takes its default: empty strings, port 0 and
                // protocol "socks5".
                val data = json.optJSONObject("data")
                ProxyConnectResult(
                    success = true,
                    message = "OK",
                    host = data?.optString("host", "") ?: "",
                    port = data?.optInt("port", 0) ?: 0,
                    username = data?.optString("username", "") ?: "",
                    password = data?.optString("password", "") ?: "",
                    protocol = data?.optString("protocol", "socks5") ?: "socks5"
                )
            } else {
                // On a failed reply, protocol is "" rather than the "socks5" default used on
                // success.
                ProxyConnectResult(
                    success = false,
                    message = json.optString("message", "Lỗi lấy thông tin kết nối"),
                    host = "",
                    port = 0,
                    username = "",
                    password = "",
                    protocol = ""
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ProxyConnectResult(
                success = false,
                message = "Lỗi kết nối: ${e.message}",
                host = "",
                port = 0,
                username = "",
                password = "",
                protocol = ""
            )
        }
    }
}
