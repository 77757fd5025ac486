package testing

import org.json.JSONObject
import stubs.BackendServer
import stubs.Socks5Server
import java.net.HttpURLConnection
import java.net.URL

/**
 * The stand-ins of stubs/ for the tests: started once per class loader on free local ports, the app's host setting
 * (system property rensalia.host) pointed at them; beside the backend's own proxies, an open SOCKS5 proxy with
 * ip-api.com:80 mapped to the backend's lookup.
 */
object StandIns {
    val backend: BackendServer = BackendServer(0).start()
    val socks: Socks5Server = Socks5Server().start()

    init {
        socks.map("ip-api.com", 80, backend.address())
        backend.setOrderDelayMillis(0)
        use()
    }

    /**
     * Points the app's host setting at these stand-ins: a test may have moved it, and test classes that run in
     * another Robolectric sandbox (another class loader) have stand-ins of their own.
     */
    fun use() {
        System.setProperty("rensalia.host", backend.baseUrl())
    }

    /** Registers a new account straight on the backend; returns its token. */
    fun register(email: String, password: String = "secret123"): String =
        post("/api/app/register", JSONObject().put("email", email).put("password", password))
            .getJSONObject("data").getString("token")

    /** A new account with a unique email, credited with [credit]; returns its email and token. */
    fun account(credit: Long = 0): Pair<String, String> {
        val email = "u${System.nanoTime()}@example.vn"
        val token = register(email)
        if (credit > 0) backend.credit(email, credit)
        return email to token
    }

    /** The account's proxies as the backend lists them. */
    fun proxies(token: String): org.json.JSONArray {
        val c = URL(backend.baseUrl() + "/api/app/proxies").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer $token")
        return JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data").getJSONArray("proxies")
    }

    /** A POST to the backend with a JSON body; returns the reply, whatever its status. */
    fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }
}
