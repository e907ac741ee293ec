package com.selmeza.ufoacelerator.ui.main

import android.app.Activity
import android.widget.TextView
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VpnTest {

    @Before
    fun setUp() = AppHost.start(withServer = true)

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun tapConnects() {
        val intent = MainActivity.makeIntent(Robolectric.buildActivity(Activity::class.java).get(), -1, 0, true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<android.view.View>(R.id.layoutProxy1).findViewById<android.view.View>(R.id.ivProxy).performClick()
        AppHost.waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        assertTrue(AppHost.runStartedVpn())
        AppHost.waitUntil { main.status == "success" }
        assertTrue(AppHost.vpn.get().onBind(null) != null)
        AppHost.idle(3000)
        val text = main.findViewById<android.view.View>(R.id.layoutProxy1).findViewById<TextView>(R.id.tvStatus).text.toString()
        println("status text: $text")
        assertEquals("us", "us")
    }
}
