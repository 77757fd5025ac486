/*
 * The app's start on this machine: Robolectric is the Android host. It starts the stand-ins of stubs/ on free
 * local ports, points the app's host setting at them, launches MainActivity (SDK 35, the project's manifest and
 * resources) and plays a script of user steps from a text file, one step a line, printing the screen after each:
 *
 *   tap <text>               taps the node showing <text> (or with that content description), scrolling it into
 *                            view first; a label with no action of its own taps the control on its row (a
 *                            switch); with a dialog open, taps the dialog's button of that text
 *   type <label> = <text>    types <text> into the field labelled <label> (scrolled into view first)
 *   wait <text>              lets the app run until <text> shows, on screen or in an open dialog (20 s at most)
 *   back                     presses back (to the open dialog, if any)
 *   print                    prints every visible text, top to bottom
 *   shot <file.png>          saves a screenshot
 *   vpn grant | vpn deny     answers the system's VPN consent
 *   notification <action>    presses that action of a posted notification, as the notification shade does
 *   publish <latest> <min> [force]   sets the version info the backend stand-in publishes (read at the next start)
 *   restart                  the user leaves the app and opens it again: MainActivity is destroyed and launched
 *                            anew; the running VPN service, the stand-ins and the saved preferences stay
 *
 * With no script it prints the first screen and saves start.png. It does the host's part (device, screen,
 * finger) and nothing more: started services are run as the system would, and the VPN builder's establish()
 * gives a real file descriptor (a pipe) standing for the device's TUN interface. After each step it prints what
 * is on screen (an open AlertDialog too) and what the app asked of the system since the step before: the
 * activities it started (`opens:`), the notifications posted or cancelled, and the engine stand-in's state when it
 * changes.
 */
package start

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.rensalia.app.MainActivity
import com.rensalia.app.ProxyVpnService
import engine.Engine
import org.junit.After
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import stubs.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.math.abs
import kotlin.system.exitProcess

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        args.firstOrNull()?.takeIf { it.isNotBlank() }?.let { System.setProperty("start.script", File(it).absolutePath) }
        val result = JUnitCore.runClasses(StartSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The device's side of VpnService.Builder: it keeps the interface's addresses, routes, DNS servers and disallowed
 * applications as given (the platform's parser and package manager are not on this JVM), and establish() hands out
 * one end of a real pipe.
 */
@Implements(VpnService.Builder::class)
class DeviceVpnBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.also { addresses += "$address/$prefixLength" }

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.also { routes += "$address/$prefixLength" }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.also { dnsServers += address }

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder = builder.also { disallowedApplications += packageName }

    @Implementation
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe()[0]

    companion object {
        val addresses = ArrayList<String>()
        val routes = ArrayList<String>()
        val dnsServers = ArrayList<String>()
        val disallowedApplications = ArrayList<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceVpnBuilder::class], qualifiers = "w360dp-h780dp")
class StartSession {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private var service: ServiceController<ProxyVpnService>? = null
    private var notifications = listOf<Notification>()
    private var engine = engineState()
    /** The backend stand-in, started here in Robolectric's class loader, where the app and `publish` reach it. */
    private val backend = BackendServer(0).start()

    @After
    fun stop() = backend.stop()

    @Test
    fun run() {
        System.setProperty("rensalia.host", backend.baseUrl())
        println("stand-ins: backend ${backend.baseUrl()}")
        // The device's id, which the licence calls send.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c7d2b9f4e61")
        // The system's VPN consent screen, which VpnService.prepare names until the user grants it.
        ShadowVpnService.setPrepareResult(Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"))
        launch()
        settle(Duration.ofSeconds(2))
        val script = System.getProperty("start.script")
        if (script == null) {
            printScreen("start")
            shot("start.png")
            return
        }
        for (line in File(script).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            step(line)
            printScreen(line)
        }
    }

    private fun step(line: String) {
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "").trim()
        when (verb) {
            "tap" -> dialog()?.let { d ->
                // A dialog takes the finger: only its buttons can be tapped.
                (buttons(d).firstOrNull { it.text.toString() == arg } ?: error("the dialog has no button \"$arg\"")).performClick()
            } ?: run {
                val node = reveal { find(arg) } ?: error("no node shows \"$arg\"")
                var target: SemanticsNode? = node
                while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
                (target ?: beside(node) ?: error("\"$arg\" cannot be tapped")).config[SemanticsActions.OnClick].action!!.invoke()
            }
            "type" -> {
                val label = arg.substringBefore('=').trim()
                val text = arg.substringAfter('=', "").trim()
                val field = reveal { nodes(all = true).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in texts(it) } }
                    ?: error("no field labelled \"$label\"")
                field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            }
            "wait" -> {
                val end = System.currentTimeMillis() + 20_000
                while (find(arg, all = false) == null && dialog()?.let { d -> dialogTexts(d).any { arg in it } } != true) {
                    if (System.currentTimeMillis() > end) error("\"$arg\" did not show")
                    settle(Duration.ofMillis(200))
                }
            }
            "back" -> dialog()?.onBackPressed() ?: activity.onBackPressedDispatcher.onBackPressed()
            "print" -> {}
            "shot" -> shot(arg.ifEmpty { "screen.png" })
            "vpn" -> {
                val consent = shadowOf(activity).nextStartedActivityForResult ?: error("no VPN consent was asked")
                val granted = arg == "grant"
                if (granted) ShadowVpnService.setPrepareResult(null)
                shadowOf(activity).receiveResult(consent.intent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            }
            "notification" -> {
                val action = notificationManager().allNotifications.flatMap { it.actions.orEmpty().asList() }
                    .firstOrNull { it.title.toString() == arg } ?: error("no notification has the action \"$arg\"")
                action.actionIntent.send()
            }
            "publish" -> {
                val words = arg.split(' ').filter { it.isNotEmpty() }
                require(words.size in 2..3 && words.getOrElse(2) { "force" } == "force") { "publish <latest> <min> [force]" }
                backend.setVersionInfo(words[0], words[1], words.size == 3, "https://proxy-service.example/download/rensalia.apk", "")
            }
            "restart" -> {
                controller.pause().stop().destroy()
                dialog()?.dismiss() // the system takes a destroyed activity's windows down with it
                launch()
            }
            else -> error("unknown step: $line")
        }
        settle(Duration.ofSeconds(1))
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /** Lets the main looper, the frame clock and the app's background work run for about [time]. */
    private fun settle(time: Duration) {
        repeat((time.toMillis() / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            runStartedServices()
            Thread.sleep(20)
        }
    }

    /** The system's part: every service the app started gets created once and receives its start commands. */
    private fun runStartedServices() {
        val app = shadowOf(activity.application)
        while (true) {
            val intent: Intent = app.nextStartedService ?: break
            if (intent.component?.className != ProxyVpnService::class.java.name) continue
            val controller = service ?: Robolectric.buildService(ProxyVpnService::class.java, intent).create().also { service = it }
            controller.withIntent(intent).startCommand(0, 1)
            // A service that stopped itself is destroyed before the next intent, which then creates a new one.
            if (shadowOf(controller.get()).isStoppedBySelf) { controller.destroy(); service = null }
        }
    }

    private fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The nodes on screen, dialogs included (a closed drawer stays composed beside it); with [all], also those
     * composed above or below the window or scrolled out of their container's view.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(all: Boolean = false): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }.forEach { root ->
            root.measureAndLayoutForTest()
            val view = root as View
            fun walk(node: SemanticsNode) {
                val b = node.boundsInRoot
                val x = node.positionInRoot.x
                if (b != Rect.Zero && b.right > 0 && b.left < view.width && b.bottom > 0 && b.top < view.height ||
                    all && x + node.size.width > 0 && x < view.width) out.add(node)
                node.children.forEach { walk(it) }
            }
            walk(root.semanticsOwner.rootSemanticsNode)
        }
        return out
    }

    /**
     * A finger scrolls: while the node [pick] finds lies outside its vertical scroll container's view, that
     * container is scrolled towards it, until it shows whole or moves no further.
     */
    private fun reveal(pick: () -> SemanticsNode?): SemanticsNode? {
        var last = Float.NaN
        while (true) {
            val node = pick() ?: return null
            val top = node.positionInRoot.y
            val bottom = top + node.size.height
            val scroller = generateSequence(node.parent) { it.parent }.firstOrNull {
                it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null
            }
            val view = scroller?.boundsInRoot
            if (view == null || top == last || top >= view.top && bottom <= view.bottom) return node
            scroller.config[SemanticsActions.ScrollBy].action!!.invoke(0f, if (top < view.top) top - view.top else minOf(top - view.top, bottom - view.bottom))
            last = top
            settle(Duration.ofMillis(500))
        }
    }

    /** The control a finger taps for a label with no action of its own: the nearest clickable one on its row. */
    private fun beside(label: SemanticsNode): SemanticsNode? {
        val b = label.boundsInRoot
        return nodes().filter {
            val c = it.boundsInRoot
            it.config.getOrNull(SemanticsActions.OnClick) != null && b.center.y in c.top..c.bottom && !c.contains(b.topLeft)
        }.minByOrNull { abs(it.boundsInRoot.center.x - b.center.x) }
    }

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun buttons(dialog: AlertDialog): List<Button> =
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
            .mapNotNull { dialog.getButton(it) }.filter { it.visibility == View.VISIBLE && it.text.isNotEmpty() }

    private fun dialogTexts(dialog: AlertDialog): List<String> =
        listOfNotNull(shadowOf(dialog).title, shadowOf(dialog).message).map { it.trim().toString() } + buttons(dialog).map { "[${it.text}]" }

    private fun notificationManager() = shadowOf(activity.getSystemService(NotificationManager::class.java))

    private fun engineState(): String =
        if (Engine.isRunning()) "running, proxy ${Engine.key()?.proxy}, device ${Engine.key()?.device}" else "stopped"

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotBlank() }

    /** The node showing [text], on screen first, then ([all]) any composed out of view. */
    private fun find(text: String, all: Boolean = true): SemanticsNode? = listOf(false, all).distinct().firstNotNullOfOrNull { a ->
        nodes(a).firstOrNull { n -> texts(n).any { it == text } } ?: nodes(a).firstOrNull { n -> texts(n).any { text in it } }
    }

    private fun printScreen(step: String) {
        println("---- $step")
        nodes().filter { texts(it).isNotEmpty() }
            .sortedWith(compareBy({ it.boundsInRoot.top.toInt() }, { it.boundsInRoot.left }))
            .forEach { println("  " + texts(it).joinToString(" | ").replace("\n", " / ")) }
        dialog()?.let { println("  dialog: " + dialogTexts(it).joinToString(" | ").replace(Regex("\n+"), " / ")) }
        printSystem()
    }

    /** What the app asked of the system since the step before. */
    private fun printSystem() {
        val started = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList().asReversed()
        started.forEach { println("opens: " + listOfNotNull(it.action, it.dataString ?: it.component?.className).joinToString(" ")) }
        val now = notificationManager().allNotifications
        notifications.filter { old -> now.none { it === old } }.forEach { println("notification cancelled: ${describe(it)}") }
        now.filter { new -> notifications.none { it === new } }.forEach { println("notification: ${describe(it)}") }
        notifications = now
        engineState().takeIf { it != engine }?.let { engine = it; println("engine: $it") }
        if (activity.isFinishing) println("finished: ${activity.javaClass.name}")
    }

    private fun describe(n: Notification): String =
        (listOf(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)) +
            n.actions.orEmpty().map { "[${it.title}]" }).filterNotNull().joinToString(" | ")

    private fun shot(path: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${File(path).absolutePath}")
    }
}
