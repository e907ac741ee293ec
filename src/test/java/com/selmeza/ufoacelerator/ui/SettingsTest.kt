/*
 * Covers the settings screen and MainActivity's dialogs under Robolectric. click finds a view by
 * its exact label and taps it, while started reads the app's queue of started activities.
 * installViewer registers an activity that handles VIEW intents of one scheme, so that once
 * activity checks are on, starts with that scheme resolve. The tests check the privacy page with
 * its retry snackbar and the share, support and rate intents with their fallbacks. They also check
 * the rate dialog after two finished tools and the exit dialog with its five-second countdown.
 */
package com.selmeza.ufoacelerator.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.exit.ExitActivity
import com.selmeza.ufoacelerator.ui.exit.ExitDialog
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.pr.PrActivity
import com.selmeza.ufoacelerator.ui.rate.RateDialog
import com.selmeza.ufoacelerator.ui.sett.SettActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = AppHost.app
    /**
     * The store query shared by the web and market rate links, so both can be compared against it.
     */
    private val details = "details?id=com.selmeza.ufoacelerator"

    @Before
    fun setUp() = AppHost.start()

    /** Clicks the one view showing this text (the layouts' android:onClick items). */
    private fun click(root: View, text: Int) {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // the exact match below narrows the result to one view; single fails if none or several
        // remain.
        root.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT)
        found.single { (it as TextView).text.toString() == app.getString(text) }.performClick()
        // Lets the click's posted work finish before the caller checks anything.
        AppHost.idle()
    }

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Drops every start recorded so far, so the next started() call sees only new ones.
     */
    private fun drain() { while (started() != null) { } }

    /** An app on the device that opens VIEW intents with this scheme. */
    private fun installViewer(scheme: String) {
        val pm = shadowOf(app.packageManager)
        val viewer = ComponentName("com.example.$scheme", "Viewer")
        // Registered with a DEFAULT-category VIEW filter, which implicit starts need in order to
        // resolve.
        pm.addActivityIfNotPresent(viewer)
        pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    /**
     * Null when no dialog with that tag is shown.
     */
    private fun dialog(main: MainActivity, tag: String) =
        main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun privacyPageWithRetry() {
        val sett = Robolectric.buildActivity(SettActivity::class.java).setup().get()
        click(sett.window.decorView, R.string.pp)
        // The privacy item starts PrActivity, which loads the page at once.
        val pr = Robolectric.buildActivity(PrActivity::class.java, started()).setup().get()
        val web = pr.findViewById<WebView>(R.id.webView)
        val url = "https://docs.example/document/privacy-policy"
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // The page fails to load: the WebView shows its blank error page and calls the client.
        web.loadUrl("about:blank")
        // A main-frame request for the same page.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // The error goes to the client PrActivity set on the WebView, as a failed host lookup
        // would.
        shadowOf(web).webViewClient.onReceivedError(web, request, error)
        AppHost.idle()
        val coordinator = pr.findViewById<View>(R.id.coordinator)
        // The Material snackbar's text and action views are found by the library's ids.
        assertEquals(app.getString(R.string.error), coordinator.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
        coordinator.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        // The retry is given a second of clock before the URL is checked again.
        AppHost.idle(1000)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The retry also dismisses the snackbar.
        assertFalse(pr.snackbar!!.isShownOrQueued)
    }

    @Test
    fun shareSupportAndRate() {
        val root = Robolectric.buildActivity(SettActivity::class.java).setup().get().window.decorView
        click(root, R.string.sett_share)
        val share = started()!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The share text ends with the web store link built from details.
        assertEquals("Try UFO Accelerator to keep your phone fast: https://play.google.com/store/apps/$details",
            share.getStringExtra(Intent.EXTRA_TEXT))
        click(root, R.string.sett_support)
        val mail = started()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Both the address and the subject are percent-encoded in the mailto URI.
        assertEquals("mailto:support%40example.com?subject=UFO%20Accelerator", mail.dataString)

        // From here a start fails unless an app on the device takes the intent.
        shadowOf(app).checkActivities(true)
        installViewer("https")
        click(root, R.string.sett_support)
        // Only an https handler exists, so the mail start fails: nothing starts, and a toast says
        // no mail app was found.
        assertNull(started())
        assertEquals(app.getString(R.string.sett_email_app_not_found), ShadowToast.getTextOfLatestToast())
        click(root, R.string.sett_rate)
        // With no market handler installed, rate falls back to the web store page.
        assertEquals("https://play.google.com/store/apps/$details", started()!!.dataString)
        installViewer("market")
        click(root, R.string.sett_rate)
        // Once a market handler exists, rate prefers it.
        assertEquals("market://$details", started()!!.dataString)
    }

    @Test
    fun rateDialogOnceAfterTwoFinishedTools() {
        val keyStorage = app.keyStorage
        // One finished tool is not enough for the dialog.
        keyStorage.countFinish = 1
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        AppHost.idle()
        assertNull(dialog(main, RateDialog.TAG))
        // Clears whatever MainActivity started on opening, so later starts are read on their own.
        drain()

        keyStorage.countFinish = 2
        // The count is checked again on resume, and with 2 the dialog shows.
        controller.pause().resume()
        AppHost.idle()
        click(dialog(main, RateDialog.TAG)!!.requireDialog().window!!.decorView, R.string.later)
        assertNull(dialog(main, RateDialog.TAG))
        // Later turns the flag off, so the next resume shows nothing.
        assertFalse(keyStorage.isNeedShowRate)
        controller.pause().resume()
        AppHost.idle()
        assertNull(dialog(main, RateDialog.TAG))

        // As on a fresh install: shown again; "rate" opens the market and closes it.
        keyStorage.isNeedShowRate = true
        controller.pause().resume()
        AppHost.idle()
        // Drains before the click so that started() returns the market intent.
        drain()
        click(dialog(main, RateDialog.TAG)!!.requireDialog().window!!.decorView, R.string.rate_now)
        // Activity checks are off in this test, so the market link starts without any handler
        // installed.
        assertEquals("market://$details", started()!!.dataString)
        assertNull(dialog(main, RateDialog.TAG))
    }

    @Test
    fun backOpensExitDialogThenExitCountsDown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idle()
        drain()
        // Back opens the exit dialog rather than closing the screen.
        main.onBackPressed()
        AppHost.idle()
        click(dialog(main, ExitDialog.TAG)!!.requireDialog().window!!.decorView, R.string.exit_stay)
        assertNull(dialog(main, ExitDialog.TAG))
        // Stay only dismisses the dialog.
        assertFalse(main.isFinishing)

        main.onBackPressed()
        AppHost.idle()
        click(dialog(main, ExitDialog.TAG)!!.requireDialog().window!!.decorView, R.string.exit_go)
        val bye = started()!!
        assertEquals(ExitActivity::class.java.name, bye.component!!.className)
        // Go starts ExitActivity and finishes MainActivity.
        assertTrue(main.isFinishing)

        val exit = Robolectric.buildActivity(ExitActivity::class.java, bye).setup().get()
        // Each second shown, with the clock then (Robolectric runs an animation within one idle).
        val shown = ArrayList<Pair<String, Long>>()
        // Records each new text together with the clock's uptime at the moment of the change.
        exit.findViewById<TextView>(R.id.tvTime).doAfterTextChanged { shown.add(it.toString() to SystemClock.uptimeMillis()) }
        // Advances 100 ms at a time until the screen finishes itself.
        AppHost.waitUntil { AppHost.idle(100); exit.isFinishing }
        // distinct() drops repeats where a frame sets the same second again.
        assertEquals(listOf("5 sec", "4 sec", "3 sec", "2 sec", "1 sec", "0 sec"), shown.map { it.first }.distinct())
        // From 5 to 0 over the animation's 5 to 7 s.
        assertTrue(shown.last().second - shown.first().second in 5000..7100)
    }
}
