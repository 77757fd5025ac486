/*
 * Launches the app activity against the shared test backend (StandIns.backend) and checks what the
 * user sees. With no stored account it shows the login screen, and with one it shows the proxy
 * list. It also covers the update dialog chosen from the backend's version info, registration and
 * login through the form with the server's errors, and logout from the drawer. The backend keeps
 * its state between tests, so resetVersion restores the version info after each one, and every
 * account gets an email made unique by nanoTime.
 */
package com.rensalia.app

import android.app.AlertDialog
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testing.StandIns
import unnamed.LICENSE_PREFS
import unnamed.createPrefs

/** Start, update check, register, login and logout. */
class StartLoginTest : AppTestBase() {
    private val url = "https://proxy-service.example/download/rensalia.apk"

    /**
     * setVersionInfo takes latest, minimum, forced flag, download URL and notes. Restoring 1.0.0
     * for both with no flag means later starts find the installed build current and show no
     * dialog.
     */
    @After fun resetVersion() = StandIns.backend.setVersionInfo("1.0.0", "1.0.0", false, url, "")

    @Test fun startShowsLoginWithoutTokenAndMainScreenWithOne() {
        start()
        waitFor("Đăng nhập tài khoản")
        assertFalse(shows("Proxy của tôi"))
        start(account())
        waitFor("Proxy của tôi")
        assertFalse(shows("Đăng nhập tài khoản"))
    }

    private fun dialogAfterStart(): AlertDialog {
        // Clears the shadow's record of the last dialog, so the wait below can only be ended by a
        // dialog this start creates, not one left from an earlier start.
        ShadowAlertDialog.reset()
        start()
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test fun updateCheckShowsForceOptionalOrNothing() {
        // Installed 1.0.0 is the latest: no dialog once the check (in the activity's lifecycle scope) has ended.
        start()
        // The null check below only means something once the check's coroutine is gone; asserting
        // at once could pass before a dialog would have appeared.
        until { activity().lifecycleScope.coroutineContext.job.children.none() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // Latest 1.2.0 is newer than the installed 1.0.0, but the minimum 1.0.0 is met and the
        // flag is off, so the dialog is the optional one, with version and notes in its message.
        StandIns.backend.setVersionInfo("1.2.0", "1.0.0", false, "https://dl.example/new.apk", "Sửa lỗi")
        var d = dialogAfterStart()
        assertEquals("🆕 Có bản cập nhật mới", shadowOf(d).title)
        assertTrue(shadowOf(d).message.contains("1.2.0") && shadowOf(d).message.contains("Sửa lỗi"))
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        rule.waitForIdle()
        // Both must be false: dismissing the optional dialog closes it and leaves the activity
        // running.
        assertFalse(d.isShowing || activity().isFinishing)

        // Below the minimum version, or flagged: the update is forced, opens the download and ends the app.
        StandIns.backend.setVersionInfo("1.2.0", "1.1.0", false, "https://dl.example/new.apk", "")
        d = dialogAfterStart()
        assertEquals("🔄 Cập nhật bắt buộc", shadowOf(d).title)
        assertFalse(shadowOf(d).isCancelable)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
        // The intent started by the positive button is read from the application shadow: a VIEW
        // intent on the download URL.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://dl.example/new.apk", view.action to view.dataString)
        assertTrue(activity().isFinishing)
        // Latest equals installed here, so only the forced flag makes this dialog the forced one.
        StandIns.backend.setVersionInfo("1.0.0", "1.0.0", true, url, "")
        assertEquals("🔄 Cập nhật bắt buộc", shadowOf(dialogAfterStart()).title)
    }

    @Test fun registerAndLoginThroughLoginScreenShowServerErrors() {
        // The second half registers this same email again, so it must be new to the shared backend
        // for the first registration to succeed.
        val email = "r${System.nanoTime()}@example.vn"
        start()
        tap("Chưa có tài khoản? Đăng ký")
        type("Email", email); type("Mật khẩu", "secret123"); tap("Đăng ký")
        waitFor("Proxy của tôi")
        val first = createPrefs(app).getString("auth_token", "")!!
        assertTrue(first.isNotEmpty())
        assertEquals(email, createPrefs(app).getString("user_email", ""))
        openDrawer()
        assertTrue(shows(email))

        // Wiping the local preferences signs the app out while the account stays on the backend,
        // so the repeated registration below hits the duplicate-email error.
        createPrefs(app).edit().clear().commit()
        start()
        tap("Chưa có tài khoản? Đăng ký")
        type("Email", email); type("Mật khẩu", "secret123"); tap("Đăng ký")
        waitFor("Email đã được sử dụng")
        tap("Đã có tài khoản? Đăng nhập")
        type("Email", email); type("Mật khẩu", "wrong-pass"); tap("Đăng nhập")
        waitFor("Email hoặc mật khẩu không đúng")
        assertEquals("", createPrefs(app).getString("auth_token", ""))
        // Only the password is retyped; the email field keeps what was typed before.
        type("Mật khẩu", "secret123"); tap("Đăng nhập")
        waitFor("Proxy của tôi")
        val second = createPrefs(app).getString("auth_token", "")!!
        // Logging in again issues a token distinct from the one registration returned.
        assertTrue(second.isNotEmpty() && second != first)
    }

    @Test fun logoutFromDrawerAfterConfirmClearsTokenAndSavedState() {
        prefs("rensalia_manual").edit().putString("proxy_host", "10.0.0.1").putInt("proxy_port", 1080).commit()
        start(account())
        waitFor("Proxy của tôi")
        openDrawer()
        tap("Đăng xuất")
        // Logout first asks for confirmation in a dialog, and cancelling it must leave the token
        // in place.
        rule.onNode(hasText("Đồng ý") and hasAnyAncestor(isDialog())).assertExists()
        tap("Hủy")
        assertTrue(createPrefs(app).getString("auth_token", "")!!.isNotEmpty())
        tap("Đăng xuất")
        // A connection record and a held licence, as a session leaves them.
        prefs("rensalia_connected").edit().putString("endpoint", "10.0.0.1:1080").commit()
        prefs(LICENSE_PREFS).edit().putString("license_key", "RL-HELD").commit()
        tap("Đồng ý")
        waitFor("Đăng nhập tài khoản")
        // Every one of these files, including the two written just before confirming, must be
        // empty once the login screen is back.
        for (p in listOf("rensalia_auth", "rensalia_manual", "rensalia_connected", LICENSE_PREFS)) {
            assertTrue(p, prefs(p).all.isEmpty())
        }
    }
}
