/*
 * Runs the ad flows through the app's real screens under Robolectric. It covers the extra-hour
 * button with different interType values, the reward dialog after a connect, the screen shown on
 * return from background, native ads on several screens, nativeType 2's disabled buttons, and the
 * rules of AdHelper and AdManager on their own. Each test starts with AppHost.start. Interstitials
 * are counted from the analytics log lines that carry INTER_OPENED, and a connect is faked with
 * the local broadcast the VPN service sends. Time moves only through AppHost.idle, so the delays
 * checked are main-looper time.
 */
package com.selmeza.ufoacelerator.other.ad

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.selmeza.ufoacelerator.ui.common.AdHolder
import com.selmeza.ufoacelerator.ui.exit.ExitDialog
import com.selmeza.ufoacelerator.ui.glad_to_see.GladToSeeActivity
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.reward.RewardDialog
import com.selmeza.ufoacelerator.ui.sett.SettActivity
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.ui.success.SuccessFragment
import com.selmeza.ufoacelerator.ui.success.SuccessStartFragment
import com.selmeza.ufoacelerator.ui.transparent.TransparentActivity
import com.selmeza.ufoacelerator.utils.INTER_OPENED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Read through AppHost on each use, since Robolectric builds a fresh application for every
     * test.
     */
    private val keyStorage get() = AppHost.app.keyStorage

    @Before
    fun setUp() = AppHost.start()

    private fun openMain(): ActivityController<MainActivity> {
        // A bare Activity serves only as the context for makeIntent.
        val intent = MainActivity.makeIntent(Robolectric.buildActivity(Activity::class.java).get(), -1, 0, true)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** What SocksVpnService sends once the tunnel is up. */
    private fun vpnStarted(main: MainActivity) {
        // After this broadcast, MainActivity's status reads "success", as the connect tests check.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(SocksVpnService.TAG).putExtra("update", "start"))
        AppHost.idle()
    }

    private fun plusHour(main: MainActivity) =
        main.findViewById<View>(R.id.layoutProxy1).findViewById<View>(R.id.btn).performClick()

    /** Interstitials shown, as the app reports them. */
    private fun intersShown() = ShadowLog.getLogsForTag("YandexMetrica").count { it.msg.contains(INTER_OPENED) }

    private fun adTitle(container: View) = container.findViewById<TextView>(R.id.title).text.toString()

    /** The view showing this text (buttons wired by android:onClick have no id). */
    private fun byText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { byText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun plusHourShowsInterstitialAndAddsHour() {
        val main = openMain().get()
        val before = keyStorage.countSeconds
        assertNotEquals("success", main.status)
        plusHour(main)
        AppHost.idle()
        // One press shows exactly one interstitial and adds exactly 3600 seconds.
        assertEquals(1, intersShown())
        assertEquals(before + 3600, keyStorage.countSeconds)
        // Not connected: the reward ad's close leaves the connection state alone.
        assertNotEquals("success", main.status)
        val card = main.findViewById<View>(R.id.layoutProxy1).findViewById<TextView>(R.id.tvStatus)
        assertEquals(main.getString(R.string.m_press), card.text.toString())
    }

    @Test
    fun plusHourWithInterType0AddsHourAfterASecondWithoutAd() {
        keyStorage.interType = 0
        val main = openMain().get()
        val before = keyStorage.countSeconds
        plusHour(main)
        // With interType 0, the hour is added 1000 ms after the press: nothing at 999 ms, added at
        // 1000 ms, and no interstitial.
        AppHost.idle(999)
        assertEquals(before, keyStorage.countSeconds)
        AppHost.idle(1)
        assertEquals(before + 3600, keyStorage.countSeconds)
        assertEquals(0, intersShown())
    }

    @Test
    fun connectShowsRewardDialogWatchAddsHourLaterCloses() {
        val main = openMain().get()
        // Fills the native ad cache before the connect, so the reward dialog has an ad to show.
        main.adManager.reInit()
        AppHost.idle()
        vpnStarted(main)
        assertEquals("success", main.status)
        var dialog = main.supportFragmentManager.findFragmentByTag(RewardDialog.TAG) as RewardDialog
        assertTrue(adTitle(dialog.requireView().findViewById(R.id.rlAd)).isNotEmpty())
        val before = keyStorage.countSeconds
        // Watching the ad adds 3600 seconds and removes the dialog.
        dialog.requireView().findViewById<View>(R.id.btnWatchAd).performClick()
        AppHost.idle()
        assertEquals(before + 3600, keyStorage.countSeconds)
        assertNull(main.supportFragmentManager.findFragmentByTag(RewardDialog.TAG))

        // A second connect opens the dialog again; taking the reward later closes it without
        // adding time, so countSeconds stays at before + 3600.
        vpnStarted(main)
        dialog = main.supportFragmentManager.findFragmentByTag(RewardDialog.TAG) as RewardDialog
        dialog.requireView().findViewById<View>(R.id.tvGetLater).performClick()
        AppHost.idle()
        assertNull(main.supportFragmentManager.findFragmentByTag(RewardDialog.TAG))
        assertEquals(before + 3600, keyStorage.countSeconds)
    }

    @Test
    fun interType2OpensTransparentActivity() {
        keyStorage.interType = 2
        val main = openMain().get()
        plusHour(main)
        AppHost.idle()
        // The TransparentActivity start is delayed: it is not queued right after the interstitial,
        // but it is queued within 50 ms more.
        assertNull(shadowOf(main).peekNextStartedActivity())
        AppHost.idle(50)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(TransparentActivity::class.java.name, next.component!!.className)
        // TransparentActivity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(TransparentActivity::class.java, next).setup().get().isFinishing)
    }

    @Test
    fun afterBackgroundGladToSeeShowsNativeThenInterstitialAndFinishes() {
        val controller = openMain()
        val main = controller.get()
        // ProcessLifecycleOwner reports the app stopped a moment after its last screen stops.
        controller.pause().stop()
        // The idle gives that report time to arrive before the screen comes back.
        AppHost.idle(1000)
        controller.restart().resume()
        // Back from background, MainActivity starts GladToSeeActivity.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GladToSeeActivity::class.java.name, next.component!!.className)
        val glad = Robolectric.buildActivity(GladToSeeActivity::class.java, next).setup().get()
        AppHost.idle()
        assertEquals(View.VISIBLE, glad.findViewById<View>(R.id.sv).visibility)
        assertTrue(adTitle(glad.findViewById(R.id.rlAd)).isNotEmpty())
        // At first only the native ad shows, with no interstitial; the continue button then shows
        // one interstitial and finishes the screen.
        assertEquals(0, intersShown())
        byText(glad.window.decorView, glad.getString(R.string.glad_continue))!!.performClick()
        AppHost.idle()
        assertEquals(1, intersShown())
        assertTrue(glad.isFinishing)
    }

    @Test
    fun nativeAdsFillMainScreenAndListSlot() {
        val main = openMain().get()
        main.adManager.reInit()
        AppHost.idle()
        vpnStarted(main)
        assertTrue(adTitle(main.findViewById(R.id.rlAd)).isNotEmpty())
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        // A lambda, so each check looks up the holder at position 0, an ad slot, as it is after
        // rebinding.
        val slot = { (rv.findViewHolderForAdapterPosition(0) as AdHolder).itemView.findViewById<View>(R.id.rlAd) }
        // The slot stays INVISIBLE until the screen allows list ads; after 4000 ms of looper time
        // it shows an ad with its media view.
        assertEquals(View.INVISIBLE, slot().visibility)
        AppHost.idle(4000)
        assertEquals(View.VISIBLE, slot().visibility)
        assertTrue(adTitle(slot()).isNotEmpty())
        assertEquals(View.VISIBLE, slot().findViewById<View>(R.id.media).visibility)
    }

    @Test
    fun nativeAdOnSettingsScreen() {
        val main = openMain().get()
        main.adManager.reInit()
        AppHost.idle()
        // Found by its label, since the settings button has no id; its click queues SettActivity.
        byText(main.window.decorView, main.getString(R.string.settings))!!.performClick()
        val sett = Robolectric.buildActivity(SettActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(adTitle(sett.findViewById(R.id.rlAd)).isNotEmpty())
    }

    @Test
    fun nativeAdsOnSuccessScreens() {
        val success = Robolectric.buildActivity(SuccessActivity::class.java,
            SuccessActivity.makeIntent(Robolectric.buildActivity(Activity::class.java).get(), 0, "0")).setup().get()
        AppHost.idle()
        val fragment = { tag: String -> success.supportFragmentManager.findFragmentByTag(tag)!!.requireView() }
        assertTrue(adTitle(fragment(SuccessStartFragment.TAG).findViewById(R.id.rlAd)).isNotEmpty())
        // ivBack moves from the start fragment to SuccessFragment, which shows a native ad too.
        success.findViewById<View>(R.id.ivBack).performClick()
        AppHost.idle()
        assertTrue(adTitle(fragment(SuccessFragment.TAG).findViewById(R.id.rlAd)).isNotEmpty())
    }

    @Test
    fun nativeType2DisablesAdViews() {
        // nativeType 2 still fills the ads but disables the call-to-action in all three places:
        // the main screen, the reward dialog and the first list slot.
        keyStorage.nativeType = 2
        val main = openMain().get()
        main.adManager.reInit()
        AppHost.idle()
        vpnStarted(main)
        AppHost.idle(4000)
        val dialog = main.supportFragmentManager.findFragmentByTag(RewardDialog.TAG) as RewardDialog
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        for (container in listOf(main.findViewById<View>(R.id.rlAd), dialog.requireView().findViewById(R.id.rlAd),
                rv.findViewHolderForAdapterPosition(0)!!.itemView)) {
            assertTrue(adTitle(container).isNotEmpty())
            assertFalse(container.findViewById<View>(R.id.cta).isEnabled)
        }
    }

    @Test
    fun exitDialogShowsNativeAd() {
        val main = openMain().get()
        // Back on the main screen opens ExitDialog, which shows a native ad.
        main.onBackPressed()
        AppHost.idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(ExitDialog.TAG) as ExitDialog
        assertTrue(adTitle(dialog.requireView().findViewById(R.id.rlAd)).isNotEmpty())
    }

    @Test
    fun adHelperShowsNowOrOnceResumedAndOnlyOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val callback = object : InterCallback {
            override fun onInterLoaded() { events += "loaded" }
            override fun onInterShowed() { events += "showed" }
            override fun onInterClosed() { events += "closed" }
        }
        // May show after loading, but the screen is away: kept until it is back.
        val helper = AdHelper(true)
        helper.initInterAds(activity, callback)
        AppHost.idle()
        assertEquals(1, helper.interStatus)
        assertEquals(listOf("loaded"), events)
        // Resuming shows the held ad at once.
        helper.setResume(true, activity)
        AppHost.idle()
        assertEquals(listOf("loaded", "showed", "closed"), events)
        assertEquals(0, helper.interStatus)
        // Resumed: shown as soon as it loads.
        events.clear()
        // The helper is still resumed, so the next load shows as soon as it is ready.
        helper.initInterAds(activity, callback)
        AppHost.idle()
        assertEquals(listOf("loaded", "showed", "closed"), events)
        // Not to be shown after loading: kept until showLoadedAd, which shows it once.
        events.clear()
        val kept = AdHelper()
        kept.setResume(true, activity)
        kept.initInterAds(activity, callback)
        AppHost.idle()
        assertTrue(kept.isInterLoaded)
        kept.showLoadedAd(activity)
        // The second showLoadedAd finds nothing loaded and adds no events.
        kept.showLoadedAd(activity)
        AppHost.idle()
        assertEquals(listOf("loaded", "showed", "closed"), events)
        // destroy drops what is still to come.
        events.clear()
        kept.initInterAds(activity, callback)
        // Calling destroy before the looper runs drops the pending load: no events arrive and
        // nothing is loaded.
        kept.destroy()
        AppHost.idle()
        assertFalse(kept.isInterLoaded)
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun adManagerRefillsItsCacheAndHoldsNothingForPremiumOrNativeType0() {
        // A manager of its own, apart from the app's, using the app's keyStorage.
        val manager = AdManager(AppHost.app, keyStorage)
        manager.reInit()
        // Two reInit calls in a row still settle at 3 cached ads.
        manager.reInit()
        AppHost.idle()
        assertEquals(3, manager.cacheSize)
        val shown = manager.ad!!
        // Once this wrapper has a view counted, ad hands out a different cached one.
        shown.countView++
        assertNotSame(shown, manager.ad)
        // destroyWrapper drops the wrapper from the cache, taking it from 3 to 2, and ignores
        // null; the next idle loads one back with no views counted.
        manager.destroyWrapper(shown)
        manager.destroyWrapper(null)
        assertEquals(2, manager.cacheSize)
        AppHost.idle()
        assertEquals(3, manager.cacheSize)
        assertEquals(0, manager.ad!!.countView)

        // nativeType 0 empties the cache, so ad gives null; nativeType 1 refills it to 3.
        keyStorage.nativeType = 0
        manager.reInit()
        AppHost.idle()
        assertEquals(0, manager.cacheSize)
        assertNull(manager.ad)
        keyStorage.nativeType = 1
        manager.reInit()
        AppHost.idle()
        assertEquals(3, manager.cacheSize)
        // isPremium empties the cache even with nativeType 1.
        keyStorage.isPremium = true
        manager.reInit()
        AppHost.idle()
        assertEquals(0, manager.cacheSize)
    }
}
