/*
 * Checks a cold start from the launcher, with ad settings and tool times stored beforehand.
 * SplashActivity opens MainActivity after 900 ms but by 1100 ms of looper time, finishes itself
 * and keeps the stored interType and nativeType. MainActivity then shows 100% health and each tool
 * card's done status.
 */
package com.selmeza.ufoacelerator

import android.Manifest
import android.widget.TextView
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = AppHost.start()

    @Test
    fun launcherOpensMainWithStoredAdSettingsAndHealth() {
        val keyStorage = AppHost.app.keyStorage
        val userId = keyStorage.userId
        // The user id must exist before any screen opens; the last check shows that the start does
        // not replace it.
        assertNotEquals("", userId)
        keyStorage.interType = 2
        keyStorage.nativeType = 0
        // Every tool finished just now: the health figure adds 20 for each of the four cards.
        val now = System.currentTimeMillis()
        keyStorage.timeLastRamClean = now
        keyStorage.timeLastClean = now
        keyStorage.timeLastBatteryExtend = now
        keyStorage.timeLastCooling = now

        shadowOf(AppHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // By the end of the splash's setup, the install time is stored.
        assertTrue(keyStorage.timeInstall > 0)
        AppHost.idle(900)
        // peek leaves the intent queued, so the read after another 200 ms still finds it.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        AppHost.idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // No remote-config server answers: the stored values stay; the VPN is not running.
        assertEquals(2, keyStorage.interType)
        assertEquals(0, keyStorage.nativeType)
        // The extra is read with a default of true, so false here means the splash put false in.
        assertFalse(next.getBooleanExtra(MainActivity.KEY_LAUNCH_AFTER_SPLASH, true))
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val health = main.findViewById<TextView>(R.id.tvDeviceHealth)
        // Health is filled in after background work posts back, so waitUntil keeps idling the main
        // looper for up to 10 seconds.
        AppHost.waitUntil { health.text == "100%" }
        assertEquals(main.getString(R.string.m_boosted), main.findViewById<TextView>(R.id.tvBoostStatus).text)
        assertEquals(main.getString(R.string.m_optimized), main.findViewById<TextView>(R.id.tvBatteryStatus).text)
        assertEquals(main.getString(R.string.m_cooled), main.findViewById<TextView>(R.id.tvCPUStatus).text)
        assertEquals(main.getString(R.string.m_cleaned), main.findViewById<TextView>(R.id.tvMemoryStatus).text)
        assertEquals(userId, keyStorage.userId)
    }
}
