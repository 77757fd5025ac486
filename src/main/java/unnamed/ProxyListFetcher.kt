/*
 * Fetches the proxy list with an authenticated GET and maps the JSON reply into ProxyEntry records
 * inside a ProxyTestResult. Network and parse errors are never thrown. They come back as a failed
 * result with a message and an empty list.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingCommand

fun fetchProxies(token: String): ProxyTestResult {
    return try {
        val url = URL(Hosts.url("https://proxy-service.example/api/app/proxies"))
        val conn = url.openConnection() as HttpURLConnection
        conn.apply {
            requestMethod = "GET"
            setRequestProperty("Authorization", "Bearer $token")
            connectTimeout = 15000
            readTimeout = 15000
        }

        // A non-200 reply reads the error stream. If there is none, a fixed failure JSON is used,
        // so the parsing below always has a body.
        val body = if (conn.responseCode == 200) {
            conn.inputStream.bufferedReader().use { it.readText() }
        } else {
            conn.errorStream?.bufferedReader()?.use { it.readText() }
                ?: """{"success":false,"message":"Lỗi không xác định"}"""
        }

        val json = JSONObject(body)
        // A missing data object or proxies array yields an empty list. Missing fields fall back to
        // defaults: for example, protocol becomes socks5 and the counts become 0.
        if (json.optBoolean("success", false)) {
            val data = json.optJSONObject("data")
            val array = data?.optJSONArray("proxies") ?: JSONArray()
            val list = ArrayList<ProxyEntry>()
            // getJSONObject throws if an element is not an object, which turns the whole call into
            // a failed result.
            for (i in 0 until array.length()) {
                val p = array.getJSONObject(i)
                list.add(
                    ProxyEntry(
                        p.optInt("id", 0),
                        p.optInt("user_proxy_id", 0),
                        p.optString("endpoint", ""),
                        p.optString("username", ""),
                        p.optString("password", ""),
                        p.optString("protocol", "socks5"),
                        p.optString("location", ""),
                        p.optString("status", ""),
                        p.optInt("days_left", 0),
                        p.optInt("hours_left", 0),
                        p.optString("expiry_date", ""),
                        p.optString("package_type", ""),
                        p.optBoolean("has_data_limit", false),
                        p.optInt("data_quota_mb", 0),
                        p.optInt("data_used_mb", 0)
                    )
                )
            }
            ProxyTestResult(true, "Lấy danh sách thành công", list)
        } else {
            ProxyTestResult(
                false,
                json.optString("message", "Lỗi lấy danh sách proxy"),
                emptyList()
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // The exception's message is appended to a fixed prefix, so the caller gets text it can
        // show.
        ProxyTestResult(false, "Lỗi kết nối: ${e.message}", emptyList())
    }
}

fun isNotStart(state: SharingCommand): Boolean {
    return state != SharingCommand.START
}
