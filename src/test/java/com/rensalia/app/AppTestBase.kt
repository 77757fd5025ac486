@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rensalia.app

import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.snapshots.MutableSnapshot
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import testing.StandIns
import unnamed.UserAccount
import unnamed.saveLogin
import java.time.Duration

/** The app as its start joins it: MainActivity under Robolectric against the stand-ins, on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h915dp")
abstract class AppTestBase {
    @get:Rule val rule = createEmptyComposeRule()
    val app: android.app.Application get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    /** A new account on the backend, optionally credited and with a completed proxy order; returns email to token. */
    fun account(credit: Long = 0, buy: String? = null, extra: String = ""): Pair<String, String> {
        val (email, token) = StandIns.account(credit)
        buy?.let { StandIns.post("/api/app/buy-proxy", org.json.JSONObject("{package_type:'$it',quantity:1$extra}"), token) }
        return email to token
    }

    fun prefs(name: String) = app.getSharedPreferences(name, 0)

    /** Starts MainActivity (after closing the last one), logged in as [login] when given. */
    fun start(login: Pair<String, String>? = null) {
        scenario?.close()
        StandIns.use()
        // The view-model factory is a process-wide singleton holding the Application; Robolectric makes one per test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        login?.let { saveLogin(app, it.second, UserAccount(1, it.first, 0.0)) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After fun close() {
        scenario?.close()
        writes.dispose()
    }

    fun activity(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }

    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * States the app wrote off the main thread. Under the rule the app's effects resume on the IO thread after a
     * network call (on a device, on the main thread); Compose 1.7 records such writes without a lock while the test
     * thread composes, and can lose their notice, leaving the screen on stale values.
     */
    private val offMain = java.util.concurrent.ConcurrentHashMap.newKeySet<Any>()
    private val writes = Snapshot.registerGlobalWriteObserver { if (Looper.myLooper() == null) offMain.add(it) }

    /** Lets the app run (main looper time included, for its delays) until [cond] holds, 20 s at most. */
    fun until(cond: () -> Boolean) = try { rule.waitUntil(20_000) {
        // The off-main writes are noticed again here, on the test thread, as a main-thread write would be.
        offMain.toList().also { offMain.removeAll(it) }.forEach { (Snapshot.current as MutableSnapshot).recordModified(it as StateObject) }
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond()
    } } catch (e: Throwable) { dump(); throw e }

    fun waitFor(text: String, substring: Boolean = false) = until { shows(text, substring) }

    fun tap(text: String) {
        rule.onNode(hasText(text) or hasContentDescription(text)).apply { runCatching { performScrollTo() } }.performClick()
        rule.waitForIdle()
    }

    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Prints the screens' semantics trees (on a failed wait). */
    fun dump() = println(rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))

    fun openDrawer() = tap("Menu")
}
