/*
 * Sends one JSON POST to a backend and turns the JSON reply into a result object, with run
 * dispatching on mode to login, register or license verification. All three paths open a
 * connection with 15-second connect and read timeouts and write a two-field UTF-8 JSON body from
 * primaryInput and secondaryInput. They read the reply from inputStream on HTTP 200 and from
 * errorStream otherwise, then parse it with opt getters so missing keys fall back to defaults.
 * Network failures and malformed JSON are caught and returned as a failed result carrying the
 * exception message instead of propagating.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 *  Posts a login, register or license verification request and parses the server's JSON reply.
 *  The mode selects the request: 0 login, 1 register, otherwise license verification.
 */
class AuthRequest(
    val mode: Int,
    val primaryInput: String, // email or license key
    val secondaryInput: String // password or device id
) {
    

    /**
     * The return type is Any because modes 0 and 1 yield an AuthResult and every other value,
     * negatives included, yields a VerifyResult, so callers must cast according to the mode they
     * passed.
     */
    suspend fun run(): Any {


        return when (mode) {
            0 -> login()
            1 -> register()
            else -> verifyLicense()
        }
    }

    /**
     * Sends email and password, and on success builds the token and an optional UserAccount from
     * the nested data object.
     */
    private suspend fun login(): AuthResult {
        return try {
            val url = URL(Hosts.url("https://app-backend.example/api/app/login"))
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            // doOutput must be set before outputStream is requested, otherwise HttpURLConnection
            // refuses to hand out the output stream.
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 15000

            val json = JSONObject().apply {
                put("email", primaryInput)
                put("password", secondaryInput)
            }

            // use closes the stream after writing the body; reading responseCode next waits for
            // the server's reply.
            conn.outputStream.use { 
                it.write(json.toString().toByteArray(Charsets.UTF_8)) 
            }

            // Only exactly 200 reads inputStream, and any other status, even 201, goes to
            // errorStream. That stream can be null when no body was sent, so a fixed failure JSON
            // is substituted to keep the parse below uniform.
            val responseText = if (conn.responseCode == 200) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "{\"success\":false,\"message\":\"Lỗi không xác định\"}"
            }

            val json2 = JSONObject(responseText)
            // success defaults to false, so a reply lacking the field counts as a failure, and the
            // server's message is used only on that failure path.
            val success = json2.optBoolean("success", false)
            val message = json2.optString("message", "Đăng nhập thất bại")
            
            if (success) {
                val data = json2.optJSONObject("data")
                // Missing data or token yields an empty token, and a missing user object leaves
                // user null rather than failing the login.
                val token = data?.optString("token", "") ?: ""
                val userJson = data?.optJSONObject("user")
                val user = userJson?.let {
                    UserAccount(
                        id = it.optInt("id", 0),
                        email = it.optString("email", ""),
                        balance = it.optDouble("balance", 0.0)
                    )
                }
                // On success a fixed local message replaces whatever message the server sent.
                AuthResult(true, "Đăng nhập thành công", token, user)
            } else {
                AuthResult(false, message, "", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AuthResult(false, "Lỗi kết nối: ${e.message}")
        }
    }

    /**
     * Same request flow as login, but against the register endpoint and with its own fallback
     * message; the parsed token and user shape are identical.
     */
    private suspend fun register(): AuthResult {
        return try {
            val url = URL(Hosts.url("https://app-backend.example/api/app/register"))
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 15000

            val json = JSONObject().apply {
                put("email", primaryInput)
                put("password", secondaryInput)
            }

            conn.outputStream.use { 
                it.write(json.toString().toByteArray(Charsets.UTF_8)) 
            }

            val responseText = if (conn.responseCode == 200) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "{\"success\":false,\"message\":\"Lỗi không xác định\"}"
            }

            val json2 = JSONObject(responseText)
            val success = json2.optBoolean("success", false)
            val message = json2.optString("message", "Đăng ký thất bại")
            
            if (success) {
                val data = json2.optJSONObject("data")
                val token = data?.optString("token", "") ?: ""
                val userJson = data?.optJSONObject("user")
                val user = userJson?.let {
                    UserAccount(
                        id = it.optInt("id", 0),
                        email = it.optString("email", ""),
                        balance = it.optDouble("balance", 0.0)
                    )
                }
                AuthResult(true, "Đăng ký thành công", token, user)
            } else {
                AuthResult(false, message, "", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AuthResult(false, "Lỗi kết nối: ${e.message}")
        }
    }

    /**
     * Sends license_key and device_id instead of credentials and reads a flat reply keyed on valid
     * rather than success; the fallback JSON for a bodyless error likewise uses valid.
     */
    private suspend fun verifyLicense(): com.rensalia.app.VerifyResult {
        return try {
            val url = URL(Hosts.url("https://app-backend.example/api/app/verify-license"))
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 15000

            val json = JSONObject().apply {
                put("license_key", primaryInput)
                put("device_id", secondaryInput)
            }

            conn.outputStream.use { 
                it.write(json.toString().toByteArray(Charsets.UTF_8)) 
            }

            val responseText = if (conn.responseCode == 200) {
                conn.inputStream.bufferedReader().readText()
            } else {
                conn.errorStream?.bufferedReader()?.readText() ?: "{\"valid\":false,\"message\":\"Lỗi không xác định\"}"
            }

            val json2 = JSONObject(responseText)
            // Each field falls back on its own, so a reply containing only valid=true yields an
            // empty expire date and plan, maxDevices 3, and zero days and hours remaining.
            val valid = json2.optBoolean("valid", false)
            val message = json2.optString("message", "Lỗi không xác định")
            val expireDate = json2.optString("expire_date", "")
            val plan = json2.optString("plan", "")
            val maxDevices = json2.optInt("max_devices", 3)
            val daysRemaining = json2.optInt("days_remaining", 0)
            val hoursRemaining = json2.optInt("hours_remaining", 0)
            
            // Unlike login, the result is built from the parsed fields whether or not valid is
            // true, so a rejected license still carries any expiry or plan the server returned.
            com.rensalia.app.VerifyResult(valid, message, expireDate, plan, maxDevices, daysRemaining, hoursRemaining)
        } catch (e: Exception) {
            e.printStackTrace()
            // The connection-failure result uses the two-argument form of VerifyResult with its
            // own error prefix.
            com.rensalia.app.VerifyResult(false, "Lỗi kết nối server: ${e.message}")
        }
    }
}
