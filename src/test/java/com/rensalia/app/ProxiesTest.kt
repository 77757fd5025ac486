package com.rensalia.app

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import testing.StandIns
import unnamed.LICENSE_PREFS

/** The drawer, my proxies, connect and disconnect, and restore after a restart. */
class ProxiesTest : AppTestBase() {
    private fun endpoint(acc: Pair<String, String>, i: Int = 0) = StandIns.proxies(acc.second).getJSONObject(i).getString("endpoint")

    @Test fun drawerShowsAccountAndLicenceOpensPagesGuideAndVersion() {
        val acc = account()
        prefs(LICENSE_PREFS).edit().putString("license_key", "OLD").commit()
        start(acc)
        // The licence status is asked on start; the refusal drops the saved licence.
        until { prefs(LICENSE_PREFS).all.isEmpty() }
        openDrawer()
        assertTrue(shows(acc.first) && shows("Số dư: 0đ") && shows("Chưa có License", true) && shows("Phiên bản 1.0.0"))
        for ((item, page) in listOf("Mua thêm Proxy" to "/buy", "Hỗ trợ Zalo" to "/support")) {
            tap(item)
            val view = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to StandIns.backend.baseUrl() + page, view.action to view.dataString)
            openDrawer()
        }
        tap("Hướng dẫn sử dụng")
        rule.onNode(hasText("Đã hiểu") and hasAnyAncestor(isDialog())).assertExists()
        tap("Đã hiểu")
        assertFalse(shows("Đã hiểu"))
        openDrawer()
        tap("Chưa có License")
        waitFor("Đã có License Key?")
    }

    @Test fun myProxiesLoadRefreshAndSelect() {
        val acc = account(credit = 100_000, buy = "vn_7day")
        start(acc)
        waitFor("SOCKS5")
        assertTrue(shows("Việt Nam - ${endpoint(acc)}") && shows("Còn", true))
        StandIns.post("/api/app/buy-proxy", org.json.JSONObject("{package_type:'vn_1day',quantity:1,protocol:'http'}"), acc.second)
        openDrawer()
        tap("Làm mới danh sách")
        waitFor("HTTP")
        assertTrue(shows("SOCKS5"))
        tap("HTTP")
        assertTrue(shows("Đã chọn: Việt Nam - ${endpoint(acc, 1)}"))
    }

    @Test fun connectToListedProxyThenDisconnect() {
        val acc = account(credit = 100_000, buy = "vn_7day", extra = ",username:'user1234',password:'pass123456'")
        start(acc)
        waitFor("SOCKS5")
        tap("SOCKS5")
        tap("Kết nối")
        // The proxy's details are fetched, then the system asks for VPN consent before any service starts.
        until { shadowOf(activity()).peekNextStartedActivityForResult() != null }
        assertNull(shadowOf(app).peekNextStartedService())
        val consent = shadowOf(activity()).nextStartedActivityForResult
        shadowOf(activity()).receiveResult(consent.intent, Activity.RESULT_OK, null)
        rule.waitForIdle()
        val start = shadowOf(app).nextStartedService
        assertEquals("com.rensalia.app.START", start.action)
        val (host, port) = endpoint(acc).split(':')
        assertEquals(listOf(host, port.toInt(), "user1234", "pass123456"),
            listOf("proxy_host", "proxy_port", "proxy_username", "proxy_password").map { start.extras!!.get(it) })
        waitFor("Đã kết nối")
        assertTrue(shows("🔗 Việt Nam - $host:$port") && prefs("rensalia_connected").getBoolean("is_connected", false))
        tap("Ngắt kết nối")
        assertEquals("com.rensalia.app.STOP", shadowOf(app).nextStartedService.action)
        waitFor("Chưa kết nối")
        assertTrue(prefs("rensalia_connected").all.isEmpty())
    }

    @Test fun switchesToAnotherListedProxyWhileConnected() {
        val acc = account(credit = 100_000, buy = "vn_7day")
        StandIns.post("/api/app/buy-proxy", org.json.JSONObject("{package_type:'vn_1day',quantity:1,protocol:'http'}"), acc.second)
        ShadowVpnService.setPrepareResult(null) // consent held
        start(acc)
        waitFor("HTTP")
        tap("SOCKS5")
        tap("Kết nối")
        waitFor("Đã kết nối")
        tap("HTTP")
        tap("Chuyển proxy")
        waitFor("🔗 Việt Nam - ${endpoint(acc, 1)}")
        val ports = (0..1).map { endpoint(acc, it).substringAfter(':').toInt() }
        val sent = generateSequence { shadowOf(app).nextStartedService }.map { it.action!!.substringAfterLast('.') to it.getIntExtra("proxy_port", 0) }
        assertEquals(listOf("START" to ports[0], "STOP" to 0, "START" to ports[1]), sent.toList())
    }

    @Test fun refusedVpnConsentStartsNothing() {
        start(account(credit = 100_000, buy = "vn_7day"))
        waitFor("SOCKS5")
        tap("SOCKS5")
        tap("Kết nối")
        until { shadowOf(activity()).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity()).nextStartedActivityForResult
        shadowOf(activity()).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        rule.waitForIdle()
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test fun restoresConnectionAfterRestartOnlyWhileTheServiceRuns() {
        val acc = account()
        val endpoint = "${StandIns.socks.host()}:${StandIns.socks.port()}"
        val record = { prefs("rensalia_connected").edit().putBoolean("is_connected", true).putBoolean("is_manual", false)
            .putString("endpoint", endpoint).putString("location", "Việt Nam").putInt("proxy_id", 7).commit() }
        // No running VPN: the saved record is stale and is dropped.
        record()
        start(acc)
        until { prefs("rensalia_connected").all.isEmpty() }
        assertTrue(shows("Chưa kết nối"))
        // The service still runs (its state saved): the connection, the proxy and the exit IP come back.
        record()
        prefs("rensalia_vpn_state").edit().putBoolean("is_running", true).putString("host", StandIns.socks.host())
            .putInt("port", StandIns.socks.port()).commit()
        start(acc)
        waitFor("Đã kết nối")
        assertTrue(shows("🔗 Việt Nam - $endpoint"))
        waitFor("127.0.0.1")
        assertTrue(shows("📍 Hanoi, Vietnam"))
    }
}
