package com.selmeza.ufoacelerator.ui.main

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.IVpnService
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.Server
import com.selmeza.ufoacelerator.model.vpn.VPNConfig
import com.selmeza.ufoacelerator.other.proxy.Profile
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.selmeza.ufoacelerator.ui.connecting.ConnectingDialog
import com.selmeza.ufoacelerator.utils.NetworkUtils
import com.selmeza.ufoacelerator.utils.Utility
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowVpnService
import tunnel.TunnelEngine

@RunWith(RobolectricTestRunner::class)
class VpnTest {
    private var controller: ActivityController<MainActivity>? = null
    private val keyStorage get() = AppHost.app.keyStorage
    private val vpnBinder get() = IVpnService.Stub.asInterface(AppHost.vpn.get().onBind(Intent()))
    private val notifications get() =
        shadowOf(AppHost.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() = AppHost.start(withServer = true)

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        AppHost.vpn.destroy()
        AppHost.stop()
    }

    /** Opens MainActivity as SplashActivity does; afterSplash false means the VPN was not running. */
    private fun launch(afterSplash: Boolean = true): MainActivity {
        val intent = MainActivity.makeIntent(Robolectric.buildActivity(Activity::class.java).get(), -1, 0, afterSplash)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller!!.get()
    }

    private fun tapProxy(main: MainActivity) =
        main.findViewById<View>(R.id.layoutProxy1).findViewById<View>(R.id.ivProxy).performClick()

    private fun statusText(main: MainActivity) =
        main.findViewById<View>(R.id.layoutProxy1).findViewById<TextView>(R.id.tvStatus).text.toString()

    /** Answers the VPN consent screen the app asks for, then remembers consent as a device does. */
    private fun answerConsent(main: MainActivity) {
        AppHost.waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        ShadowVpnService.setPrepareResult(null)
    }

    /** Runs the service start the app asked for and waits until the screen shows "success". */
    private fun runServiceUntilSuccess(main: MainActivity) {
        AppHost.waitUntil { AppHost.runStartedVpn() }
        // The progress animation of the connecting dialog needs the clock to move.
        AppHost.waitUntil { AppHost.idle(100); main.status == "success" }
    }

    private fun connect(): MainActivity {
        val main = launch()
        tapProxy(main)
        answerConsent(main)
        runServiceUntilSuccess(main)
        return main
    }

    @Test
    fun tapConnectsWithTheChosenLocaleAndCountsDown() {
        val main = connect()
        // Smart Connect (locale "all") is chosen at start: the stand-in hands out its first proxy.
        assertEquals("all", keyStorage.server!!.locale)
        assertEquals("us-1", keyStorage.proxyId)
        assertTrue(TunnelEngine.isRunning)
        assertEquals("127.0.0.1", TunnelEngine.socksHost)
        assertEquals(1081, TunnelEngine.socksPort)
        assertEquals("us-user", TunnelEngine.username)
        assertEquals("us-pass-7421", TunnelEngine.password)
        assertTrue(vpnBinder.isRunning)

        AppHost.idle(1000)
        val first = statusText(main)
        AppHost.idle(2000)
        val later = statusText(main)
        assertTrue(first, Regex("00:59:5\\d").matches(first))
        assertTrue("$first -> $later", later < first && Regex("00:59:5\\d").matches(later))

        val shown = notifications.getNotification(SocksVpnService.NOTIFICATION_ID)
        assertEquals(main.getString(R.string.notif_proxy_title), shown.extras.getString("android.title"))
    }

    @Test
    fun secondTapDisconnects() {
        val main = connect()
        tapProxy(main)
        AppHost.idle()
        assertEquals("not_init", main.status)
        assertEquals(main.getString(R.string.m_press), statusText(main))
        assertFalse(vpnBinder.isRunning)
        assertFalse(TunnelEngine.isRunning)
        assertNull(notifications.getNotification(SocksVpnService.NOTIFICATION_ID))
    }

    @Test
    fun choosingAnotherServerReconnectsWithItsLocale() {
        val main = connect()
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        val servers = main.proxyRepository.getServers()
        val index = servers.indexOfFirst { it is Server && it.locale == "uk" && it.latency != -1 }
        val row = rv.findViewHolderForAdapterPosition(index)!!.itemView
        row.performClick()
        assertEquals(servers[index], keyStorage.server)
        runServiceUntilSuccess(main)

        assertEquals("uk-1", keyStorage.proxyId)
        assertEquals(1083, TunnelEngine.socksPort)
        assertEquals("uk-user", TunnelEngine.username)
        assertTrue(vpnBinder.isRunning)
        // The mark moved from Smart Connect to the chosen row.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.ivSelected).visibility)
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivSelected).visibility)
    }

    @Test
    fun freshLaunchAutoConnectsThroughConnectingDialog() {
        // Time ran out earlier: a fresh launch grants 10 seconds to connect with.
        keyStorage.countSeconds = 0
        val main = launch(afterSplash = false)
        assertNotNull(main.supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG))
        assertEquals(10, keyStorage.countSeconds)
        AppHost.idle(2000)
        answerConsent(main)
        runServiceUntilSuccess(main)
        assertTrue(TunnelEngine.isRunning)
        assertTrue(vpnBinder.isRunning)
        AppHost.waitUntil { AppHost.idle(100); main.supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG) == null }
    }

    @Test
    fun tapWithNoTimeLeftShowsTimeOver() {
        keyStorage.countSeconds = 0
        val main = launch()
        tapProxy(main)
        AppHost.idle()
        assertEquals("time_over", main.status)
        assertEquals(main.getString(R.string.m_time), statusText(main))
        assertFalse(AppHost.runStartedVpn())
        tapProxy(main)
        assertEquals(main.getString(R.string.m_time), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverDownGivesNoInternet() {
        AppHost.stop()
        val main = launch()
        tapProxy(main)
        AppHost.waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(main.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast())
        assertEquals("not_init", main.status)
        assertEquals(main.getString(R.string.m_press), statusText(main))
        assertFalse(AppHost.runStartedVpn())
    }

    @Test
    fun serviceCountsDownShowsSpeedAndStopsAtZero() {
        val app = AppHost.app
        val updates = ArrayList<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates.add(intent.getStringExtra("update")!!)
            }
        }, IntentFilter(SocksVpnService.TAG))
        val profile = Profile(app.getSharedPreferences("profile", 0), "default")
        profile.server = "127.0.0.1"; profile.port = 1084
        profile.setIsUserpw(true); profile.username = "ca-user"; profile.password = "ca-pass-8812"
        keyStorage.countSeconds = 2
        Utility.startVpn(app, profile)
        assertTrue(AppHost.runStartedVpn())
        AppHost.idle()
        assertEquals(listOf("start"), updates)
        assertEquals(1084, TunnelEngine.socksPort)

        // TrafficStats unsupported (-1) at start counts as 0; 100 B up and 250 kB down in 1 s.
        ShadowTrafficStats.setTotalTxBytes(100)
        ShadowTrafficStats.setTotalRxBytes(250000)
        AppHost.idle(1000)
        assertEquals(1, keyStorage.countSeconds)
        assertTrue(vpnBinder.isRunning)
        val text = notifications.getNotification(SocksVpnService.NOTIFICATION_ID).extras.getCharSequence("android.text")
        assertEquals("800 b/s↑2.0 Mb/s↓", text.toString())

        AppHost.idle(1000)
        assertEquals(0, keyStorage.countSeconds)
        assertFalse(vpnBinder.isRunning)
        assertFalse(TunnelEngine.isRunning)
        assertEquals(listOf("start", "stop"), updates)
        assertTrue(shadowOf(AppHost.vpn.get()).isStoppedBySelf)
    }

    @Test
    fun parseSpeedUnits() {
        assertEquals("0 b/s", NetworkUtils.parseSpeed(0.0, true))
        assertEquals("12.0 Kb/s", NetworkUtils.parseSpeed(1500.0, true))
        assertEquals("1.5 KB/s", NetworkUtils.parseSpeed(1536.0, false))
        assertEquals("1023 B/s", NetworkUtils.parseSpeed(1023.0, false))
        assertEquals("2.0 MB/s", NetworkUtils.parseSpeed(2.0 * 1024 * 1024, false))
        // Past the largest unit the number grows instead.
        assertEquals("16000.0 Gb/s", NetworkUtils.parseSpeed(2e12, true))
    }

    @Test
    fun serverListShapeAndLocaleFallback() {
        val repository = AppHost.vpn.get().repository
        val list = repository.getServers()
        assertNull(list.first()); assertNull(list.last())
        val servers = list.filterIsInstance<Server>()
        assertEquals(5, list.count { it == null })
        assertEquals(Server("Smart Connect fastest server", "all", 0, -1), list[1])
        assertEquals(list[1], keyStorage.server)
        for (locale in listOf("us", "uk", "ca", "ch")) {
            val group = servers.filter { it.locale == locale }
            val parent = group.single { it.latency == -1 }
            val cities = group - parent
            assertEquals(6, cities.size)
            assertTrue(cities.all { it.latency in 3..4 && it.id / 1000 == parent.id })
        }
        assertEquals(servers.size, servers.map { it.id }.toSet().size)
        assertTrue(repository.getServers() === list)

        // With no stored server the config is asked for locale "all".
        keyStorage.server = null
        var config: VPNConfig? = null
        repository.getProxyConfig("").subscribe({ config = it }, { throw it })
        AppHost.waitUntil { config != null }
        assertEquals("us-1", config!!.idProxy)
    }
}
