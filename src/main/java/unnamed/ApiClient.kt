/*
 * Sends JSON HTTP requests to one fixed host and turns every outcome into an ApiResponse. get
 * sends no credentials, while request reads auth_token from the lazily created preferences and
 * adds it as a Bearer header; isLoggedIn checks the same key. Both network methods set 30-second
 * timeouts, read the body from the input or error stream depending on the status, parse it as a
 * JSON object, and pull success, message and data from it. Any exception becomes a failed
 * response, and the connection is disconnected in every case.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * HTTP API client.
 * Tự đọc token từ SharedPreferences.
 */
class ApiClient(private val context: Context) {

    /**
     * Created by createPrefs only on first access, so constructing an ApiClient does no preference
     * work.
     */
    private val prefs: SharedPreferences by lazy { createPrefs(context) }

    /** GET request công khai (không cần token) */
    fun get(path: String): ApiResponse {
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(Hosts.url("https://proxy-service.example") + path)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 30000
            conn.readTimeout = 30000
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Accept", "application/json")

            val responseCode = conn.responseCode
            // Codes outside 200..299 still have their body read, from the error stream, so a
            // server's error message reaches the caller.
            val inputStream = if (responseCode in 200..299) conn.inputStream else conn.errorStream

            val body = BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
            // A body that is not a JSON object throws here and ends in the catch branch as a
            // failure.
            val json = JSONObject(body)
            // A missing success field counts as failure, and message falls back to null when
            // absent.
            val success = json.optBoolean("success", false)
            val message = json.optString("message", null)
            val data = json.optJSONObject("data")

            ApiResponse(success, message, data, json)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse(false, e.message ?: "Lỗi không xác định", null, null)
        } finally {
            conn?.disconnect()
        }
    }

    /** Kiểm tra đã đăng nhập chưa */
    fun isLoggedIn(): Boolean {
        val token = prefs.getString("auth_token", null)
        return !token.isNullOrEmpty()
    }

    /** Gửi request (GET/POST) đến API backend, tự gắn Authorization header */
    fun request(method: String, path: String, body: JSONObject?): ApiResponse {
        val token = prefs.getString("auth_token", null)
        // Returns before any connection is opened when the token is missing or empty.
        if (token.isNullOrEmpty()) return ApiResponse(false, "Chưa đăng nhập", null, null)

        var conn: HttpURLConnection? = null
        return try {
            val url = URL(Hosts.url("https://proxy-service.example") + path)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = method
            conn.connectTimeout = 30000
            conn.readTimeout = 30000
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("Authorization", "Bearer $token")

            // Only a POST with a non-null body sends anything. doOutput must be on before
            // outputStream is requested, and use closes the stream before the response code is
            // read.
            if (method == "POST" && body != null) {
                conn.doOutput = true
                val writer = OutputStreamWriter(conn.outputStream)
                writer.use {
                    it.write(body.toString())
                    it.flush()
                }
            }

            val responseCode = conn.responseCode
            val inputStream = if (responseCode in 200..299) conn.inputStream else conn.errorStream

            val responseBody = BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
            val json = JSONObject(responseBody)
            val success = json.optBoolean("success", false)
            val message = json.optString("message", null)
            val data = json.optJSONObject("data")

            ApiResponse(success, message, data, json)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse(false, e.message ?: "Lỗi không xác định", null, null)
        } finally {
            conn?.disconnect()
        }
    }

}
