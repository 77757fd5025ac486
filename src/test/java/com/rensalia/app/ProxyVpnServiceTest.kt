package com.rensalia.app

import android.app.Notification
import engine.Engine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import start.DeviceVpnBuilder
import unnamed.TunnelBridge
import unnamed.useStandIns

/** The VPN service as MainActivity starts and stops it (establish() gives a pipe, as the device's TUN). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceVpnBuilder::class])
class ProxyVpnServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).create().get() }
    private val services = mutableListOf<ServiceController<ProxyVpnService>>()
    private fun vpnState() = app.getSharedPreferences("rensalia_vpn_state", 0).all

    @Before
    fun setUp() {
        useStandIns()
        ShadowVpnService.setPrepareResult(null) // consent held
        DeviceVpnBuilder.run { listOf(addresses, routes, dnsServers, disallowedApplications) }.forEach { it.clear() }
    }

    /** No service outlives the test: its statics (instance, engine) would. */
    @After
    fun tearDown() {
        services.forEach { if (ProxyVpnService.instance === it.get()) it.destroy() }
    }

    /** MainActivity asks for the VPN and the system runs the START intent it sends. */
    private fun started(): ServiceController<ProxyVpnService> {
        activity.requestVpnPermission(ProxyConfig("10.1.2.3", 1080, "user", "pass"))
        return Robolectric.buildService(ProxyVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            .also { services += it }
    }

    @Test
    fun startHandsTheTunnelToTheEngineAndStopTearsDown() {
        val controller = started()
        val service = controller.get()
        val key = Engine.key()
        assertTrue(Engine.isRunning() && TunnelBridge.isRunning)
        assertEquals("socks5://user:pass@10.1.2.3:1080" to 1500L, key.proxy to key.mtu)
        assertTrue(key.device, key.device.matches(Regex("fd://\\d+")))
        // The tunnel takes all IPv4 traffic, with its own address and DNS servers, but not the app's own or the shell's.
        assertEquals(listOf(listOf("10.0.0.2/32"), listOf("0.0.0.0/0"), listOf("8.8.8.8", "8.8.4.4"), listOf(app.packageName, "com.android.shell")),
            DeviceVpnBuilder.run { listOf(addresses, routes, dnsServers, disallowedApplications) })

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("RensaLia đang hoạt động", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("SOCKS5 - 10.1.2.3:1080", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(mapOf("is_running" to true, "host" to "10.1.2.3", "port" to 1080, "username" to "user", "password" to "pass"), vpnState())

        activity.stopVpnService()
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertFalse(Engine.isRunning() || TunnelBridge.isRunning || service.isRunning)
        assertTrue(vpnState().isEmpty())
        assertTrue(shadowOf(service).isForegroundStopped && shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun revokeAndDestroyTearDown() {
        val revoked = started().get()
        revoked.onRevoke()
        assertFalse(Engine.isRunning() || revoked.isRunning)
        assertTrue(vpnState().isEmpty())
        assertTrue(shadowOf(revoked).isStoppedBySelf)

        val controller = started()
        assertTrue(Engine.isRunning())
        controller.destroy()
        assertFalse(Engine.isRunning() || TunnelBridge.isRunning)
        assertTrue(vpnState().isEmpty())
        assertNull(ProxyVpnService.instance)
    }
}
