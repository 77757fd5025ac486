/*
 * The one setting that points the hosts the app names (https://proxy-service.example,
 * https://app-backend.example, https://backend.example, the IP lookup http://ip-api.com and the
 * web pages under https://rensalia.example) at another address: the system property rensalia.host,
 * a base address such as http://127.0.0.1:8080. When it is set, url keeps the path and query of
 * the address it is given and puts that base in front; when it is unset or empty, the address is
 * returned as it is, so the code's own hosts are the default.
 */
package unnamed

object Hosts {
    /** The system property, read in url and nowhere else. */
    const val PROPERTY = "rensalia.host"

    /** The page the drawer's "buy more" item opens. */
    @JvmStatic
    val BUY_PAGE: String get() = url("https://rensalia.example/buy")

    /** The page the drawer's support item opens. */
    @JvmStatic
    val SUPPORT_PAGE: String get() = url("https://rensalia.example/support")

    /**
     * Maps a whole address or a bare origin: url("https://proxy-service.example") + path, or
     * url("http://ip-api.com/json"). With rensalia.host=http://127.0.0.1:8080 these give
     * "http://127.0.0.1:8080" + path and "http://127.0.0.1:8080/json".
     */
    @JvmStatic
    fun url(address: String): String {
        val base = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        if (base.isNullOrEmpty()) return address
        val hostStart = address.indexOf("://").let { if (it < 0) 0 else it + 3 }
        val pathStart = address.indexOf('/', hostStart).let { if (it < 0) address.length else it }
        return base + address.substring(pathStart)
    }
}
