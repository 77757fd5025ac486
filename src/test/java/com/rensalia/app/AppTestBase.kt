package com.rensalia.app

import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.IdlingResource
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.platform.WindowRecomposerPolicy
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
import kotlinx.coroutines.awaitCancellation

/** The app as its start joins it: MainActivity under Robolectric against the stand-ins, on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w412dp-h915dp")
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
abstract class AppTestBase {
    /** While the rule waits for the screen, the main looper's clock moves on a frame at a time, so frames come. */
    @get:Rule val rule = createEmptyComposeRule().apply {
        registerIdlingResource(object : IdlingResource {
            override val isIdleNow get() = true.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        })
    }
    val app: android.app.Application get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null
    /** The rule's recomposer factory, set aside while the app runs (see start). */
    private var harness: WindowRecomposerFactory? = null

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
        // The app composes on its own main-thread recomposer, as on a device: on the rule's, a network result resumes
        // the app's effects on the IO thread, where their state writes race the composition and can be lost.
        // Infinite animations (the loading spinners) wait, as on the rule's, so that the screen can get idle.
        if (harness == null) harness = WindowRecomposerPolicy.getAndSetFactory {
            it.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
                override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
            })
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After fun close() {
        scenario?.close()
        harness?.let { WindowRecomposerPolicy.setFactory(it) }
    }

    fun activity(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }

    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Lets the app run (main looper time included, for its delays) until [cond] holds, 20 s at most. */
    fun until(cond: () -> Boolean) = try { rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond()
    } } catch (e: Throwable) { dump(); throw e }

    fun waitFor(text: String, substring: Boolean = false) = until { shows(text, substring) }

    fun tap(text: String) {
        rule.onNode(hasText(text) or hasContentDescription(text)).apply { runCatching { performScrollTo() } }.performClick()
        idle()
    }

    /** Lets the main looper run a tenth of a second of its clock, so that the app's frames and posts come. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Prints the screens' semantics trees (on a failed wait). */
    fun dump() = println(rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))

    fun openDrawer() = tap("Menu")
}
