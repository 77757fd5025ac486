package com.rensalia.app

import android.content.Intent
import android.os.Looper
import engine.Engine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.DeviceVpnBuilder

/** The notification's "Ngắt kết nối" action reaches DisconnectReceiver, which sends the service its STOP. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceVpnBuilder::class])
class DisconnectReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun notificationDisconnectStopsTheService() {
        val start = Intent(app, ProxyVpnService::class.java).setAction(ProxyVpnService.ACTION_START)
            .putExtra(ProxyVpnService.EXTRA_PROXY_HOST, "10.1.2.3").putExtra(ProxyVpnService.EXTRA_PROXY_PORT, 1080)
        val controller = Robolectric.buildService(ProxyVpnService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        assertEquals("socks5://10.1.2.3:1080", Engine.key().proxy)

        val action = shadowOf(service).lastForegroundNotification.actions.single()
        assertEquals("Ngắt kết nối", action.title.toString())
        val broadcast = shadowOf(action.actionIntent)
        assertTrue(broadcast.isBroadcast)
        assertEquals(app.packageName, broadcast.savedIntent.`package`)
        action.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        // The receiver sends the service its STOP (what STOP does: ProxyVpnServiceTest).
        val stop = shadowOf(app).nextStartedService
        assertEquals(ProxyVpnService.ACTION_STOP, stop.action)
        assertEquals(ProxyVpnService::class.java.name, stop.component?.className)

        // Another action, or no context, starts nothing.
        DisconnectReceiver().onReceive(app, Intent("com.rensalia.app.OTHER"))
        DisconnectReceiver().onReceive(null, Intent("com.rensalia.app.DISCONNECT"))
        assertNull(shadowOf(app).nextStartedService)
        controller.destroy()
    }
}
