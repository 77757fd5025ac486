package com.rensalia.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.StandIns
import unnamed.LICENSE_PREFS

/** Buying proxies, the manual tab behind the licence, and the licence section. */
class BuyLicenceTest : AppTestBase() {
    @Test fun buyProxiesChecksBalanceThenPlacesAndPollsTheOrder() {
        val acc = account()
        start(acc)
        tap("Mua Proxy")
        // The plans are in once the first one is chosen; a choice made earlier would be reset by their arrival.
        waitFor("VN Dân Cư 1 Ngày")
        // The server's price for it, not the catalogue's 5.000đ.
        assertTrue(shows("Mua ngay - 6.000đ"))
        tap("Share")
        tap("3 Ngày")
        rule.onNode(hasSetTextAction()).performTextReplacement("50")
        tap("HTTP")
        // 50 x 2.500đ less 10 %, against a balance of 0.
        until { shows("Giảm giá") && shows("-10%") && shows("Số dư không đủ. Cần nạp thêm 112.500đ") }
        tap("Mua ngay - 112.500đ")
        waitFor("Số dư không đủ. Vui lòng nạp thêm tiền.")
        StandIns.backend.credit(acc.first, 120_000)
        tap("Làm mới số dư")
        waitFor("120.000đ")
        assertFalse(shows("Cần nạp thêm", true))
        // To the end of the screen, where the buy button sits clear of the error message.
        rule.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        tap("Mua ngay - 112.500đ")
        waitFor("Mua proxy thành công!")
        waitFor("7.500đ")
        // Then back to the proxies tab with the list reloaded: 50 HTTP proxies.
        waitFor("Danh sách proxy")
        waitFor("HTTP")
    }

    @Test fun manualTabStaysBehindTheRefusedLicence() {
        start(account(credit = 75_000))
        tap("Nhập thủ công")
        waitFor("30 ngày sử dụng")
        assertTrue(shows("Đã có License Key?") && shows("50.000đ") && shows("75.000đ"))
        tap("Kích hoạt")
        waitFor("Vui lòng nhập License Key")
        type("License Key", "RL-TEST-KEY")
        tap("Kích hoạt")
        waitFor("License không hợp lệ")
        tap("Mua License - 50.000đ")
        waitFor("Không thể mua license lúc này")
        // Nothing passed: no licence kept, and the manual input stays hidden.
        assertTrue(prefs(LICENSE_PREFS).all.isEmpty() && shows("Đã có License Key?"))
        assertFalse(shows("Proxy") || shows("Định dạng: host:port hoặc host:port:user:pass"))
    }
}
