/*
 * Runs each tool end to end with the Choreographer paused, from its card on MainActivity to
 * SuccessActivity, and then checks the main screen's card and health. Device state comes from
 * Robolectric shadows: installed packages, usage events, the usage-access mode, storage permission
 * and files on disk. follow chains the screens by taking the intent the previous screen started
 * and building it. advanceUntil drives progress by moving the main looper's clock in steps and
 * sleeping briefly so io threads can post back. openMain must run first, because success reads m
 * and resumes main to see health rise by 20.
 */
package com.selmeza.ufoacelerator.ui

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.ui.clean.CleanFilesActivity
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity
import com.selmeza.ufoacelerator.ui.common.BlankActivity
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel
import com.selmeza.ufoacelerator.ui.cool.TempViewModel
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.perm.PermissionParentActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketAppsActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketCloseActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketScanActivity
import com.selmeza.ufoacelerator.ui.scan.BatteryProtectionListActivity
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.ui.success.SuccessFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** Each tool from its card on the main screen to its success screen, on device state set up here. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val app get() = AppHost.app
    /**
     * Read anew on each access, so timestamps follow the clock as it advances.
     */
    private val now get() = System.currentTimeMillis()
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Set by openMain; m and success depend on it.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val m get() = main.get()

    @Before
    fun setUp() {
        AppHost.start()
        // Animation frames run only as the test advances the clock, so each progress can be followed.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun boostClosesChosenRecentAppsAndEndsAtSuccess() {
        recentApps()
        // With usage access refused, the boost card opens the permission screen.
        setUsageAccess(AppOpsManager.MODE_IGNORED)
        openMain()
        assertEquals("Fix", text(m, R.id.btnBoost))
        click(m, R.id.btnBoost)
        val perm = Robolectric.buildActivity(PermissionParentActivity::class.java, next(m, PermissionParentActivity::class.java)).setup()
        assertEquals(View.VISIBLE, perm.get().findViewById<View>(R.id.linearRoot).visibility)
        // The single button on the permission screen sends the user to the usage access settings.
        perm.get().window.decorView.touchables.filterIsInstance<Button>().single().performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(perm.get()).nextStartedActivity.action)
        setUsageAccess(AppOpsManager.MODE_ALLOWED)
        // Resuming with access granted lets the permission screen move on to the scan.
        perm.pause().resume() // back from the settings

        val scan = follow(perm.get(), RocketScanActivity::class.java)
        // Status 1 from the apps view model marks the scan as done.
        advanceUntil(10) { ViewModelProvider(scan).get(GetAppsViewModel::class.java).statusLiveData.value == 1 }
        val apps = follow(scan, RocketAppsActivity::class.java, true)
        // Newest first: chat 1 min ago, mail 2 min and maps 5 min. com.old, used 20 min ago, and
        // this app are left out.
        assertEquals(listOf("com.chat", "com.mail", "com.maps"), packages(apps.intent))
        val button = apps.findViewById<View>(R.id.btnAcceleration)
        // The header checkbox unticks every app, which disables the button; a second click ticks
        // them all again.
        click(apps, R.id.ivCheckbox)
        assertFalse(button.isEnabled)
        click(apps, R.id.ivCheckbox)
        assertTrue(button.isEnabled)
        // Lets the RecyclerView lay out its rows before one is looked up.
        idle(100)
        // Unticks com.mail at position 1; with two apps left, the button stays enabled.
        apps.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivStatus).performClick()
        assertTrue(button.isEnabled)
        button.performClick()

        val close = follow(apps, RocketCloseActivity::class.java)
        assertEquals(listOf("com.chat", "com.maps"), packages(close.intent))
        // The total number of apps to close, 2.
        assertEquals("/2", text(close, R.id.tvAll))
        val killed = mutableListOf<String>() // the shadow keeps the last killed package only
        // Each step records any newly killed package, since the shadow keeps only the last one.
        val done = runUntilNext(close, SuccessActivity::class.java) { lastKilled()?.let { if (killed.lastOrNull() != it) killed.add(it) } }
        assertEquals(listOf("com.chat", "com.maps"), killed)
        // The counter ends at the number of apps closed.
        assertEquals("2", text(close, R.id.tvCurrent))

        // success also checks the card's type, which is 0 for boost.
        assertEquals("2 apps closed, memory released", success(done, 0))
        assertEquals("OK" to "Memory is boosted", text(m, R.id.btnBoost) to text(m, R.id.tvBoostStatus))
    }

    @Test
    fun cleanDeletesChosenJunkAndEndsAtSuccess() {
        val root = Environment.getExternalStorageDirectory()
        installApp("com.other")
        // 4000 bytes in com.other's external cache, two levels above this app's own.
        val cache = file(File(app.externalCacheDir!!.parentFile!!.parentFile, "com.other/cache/c.bin"), 4000)
        val apk = file(File(root, "Download/good.apk"), 1000)
        // Only good.apk gets parsable archive info, so broken.apk is not offered.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path,
            PackageInfo().apply { packageName = "com.good"; applicationInfo = ApplicationInfo().apply { packageName = "com.good" } })
        // Files the run must leave in place: the cache, whose group is unticked below, the APK
        // without archive info, and a text file.
        val kept = listOf(cache, file(File(root, "Download/broken.apk"), 500), file(File(root, "notes.txt"), 700))
        // Two logs of 300 and 200 bytes, listed as a single 500-byte item.
        val logs = listOf(file(File(root, "a.log"), 300), file(File(root, "x/y/b.log"), 200))
        openMain()
        // Without storage permission, the card asks for access.
        assertEquals("Allow storage access to find junk", text(m, R.id.tvMemoryStatus))
        click(m, R.id.btnMemory)
        assertEquals(storage, shadowOf(m).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(storage)
        // Robolectric records the request without answering it, so the grant is given here and the
        // result passed to MainActivity directly.
        m.onRequestPermissionsResult(MainActivity.RC_WRITE_STORAGE, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_GRANTED))

        val files = follow(follow(m, CleanScanActivity::class.java), CleanFilesActivity::class.java, true)
        idle(100)
        val list = files.findViewById<ExpandableListView>(R.id.elv)
        // The group order is cache, APK, logs.
        val groups = (0..2).map { list.expandableListAdapter.getGroup(it) as FilesGroup }
        assertEquals(listOf("Cached data" to 4000L, "Unused APK files" to 1000L, "Log files" to 500L), groups.map { it.name to it.fileSize })
        // The cache item takes its name from the app label, which is "other" for com.other as set
        // in installApp.
        assertEquals(listOf("other", "good.apk", "Temporary log files"), groups.map { it.filesItemList.single().name })
        // 4000 + 1000 + 500 = 5500 bytes is shown as 5.5 kB, so a kB here is 1000 bytes.
        assertEquals("Selected: 5.5 kB", text(files, R.id.tvSelectedSize))
        // The first visible row is the cache group's header; its icon unticks that group, leaving
        // 1000 + 500 = 1500 bytes.
        list.getChildAt(0).findViewById<View>(R.id.ivStatus).performClick() // the cache group off
        assertEquals("Selected: 1.5 kB", text(files, R.id.tvSelectedSize))
        click(files, R.id.btnClean)

        val remove = follow(files, CleanRemoveActivity::class.java)
        // Only the 1500 selected bytes are passed to the remove screen.
        assertEquals(1500L, remove.intent.getLongExtra(CleanRemoveActivity.KEY_SIZE, 0))
        // Steps the clock until the APK and both logs are gone.
        advanceUntil(10) { !apk.exists() && logs.none { it.exists() } }
        assertTrue(kept.all { it.exists() })

        assertEquals("1.5kB", success(runUntilNext(remove, SuccessActivity::class.java), 1))
        // After the run, the memory card shows OK.
        assertEquals("OK" to "No junk found", text(m, R.id.btnMemory) to text(m, R.id.tvMemoryStatus))
    }

    @Test
    fun cleanWithNothingFoundGoesToTheCleanSuccess() {
        shadowOf(app).grantPermissions(storage)
        openMain()
        click(m, R.id.btnMemory)
        // With no junk found, the scan skips the list and goes straight to success for type 1.
        val success = follow(follow(m, CleanScanActivity::class.java), SuccessActivity::class.java, true)
        assertEquals(1, success.intent.getIntExtra("type", -1))
        assertEquals("Your phone is already clean", text(success, R.id.tvStatusTitle2))
        // Only the clean time is recorded; the RAM time stays at its unset value of 0.
        assertTrue(now - app.keyStorage.timeLastClean < 60_000)
        assertEquals(0L, app.keyStorage.timeLastRamClean)
    }

    @Test
    fun batterySaverPutsChosenAppsToSleepAndEndsAtSuccess() {
        recentApps()
        setUsageAccess(AppOpsManager.MODE_ALLOWED)
        openMain()
        assertEquals("Fix", text(m, R.id.btnBattery))
        click(m, R.id.btnBattery)
        val perm = follow(m, PermissionParentActivity::class.java)
        // With usage access already allowed, the permission screen finishes at once and starts the
        // scan.
        assertTrue(perm.isFinishing) // access granted: straight on
        val scan = follow(perm, ScanActivity::class.java)
        // Type 2 marks the battery scan.
        assertEquals(2, scan.intent.getIntExtra("type", -1))
        advanceUntil(10) { ViewModelProvider(scan).get(GetAppsViewModel::class.java).statusLiveData.value == 1 }

        val list = follow(scan, BatteryProtectionListActivity::class.java, true)
        idle(100)
        // The same three recent apps that the boost scan lists.
        assertEquals("3 apps running in the background", text(list, R.id.tvCountApps))
        val grid = list.findViewById<RecyclerView>(R.id.rv)
        val save = list.findViewById<View>(R.id.btnSave)
        // The tiles open selected, so tapping all three unticks them and disables saving.
        for (i in 0..2) grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        assertFalse(save.isEnabled)
        // Re-ticks com.mail alone, so only one app is sent to close.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(save.isEnabled)
        save.performClick()

        val close = follow(list, RocketCloseActivity::class.java)
        assertEquals(listOf("com.mail"), packages(close.intent))
        // The close screen is shared with boost, and here its title names the battery tool.
        assertEquals("Battery saver", text(close, R.id.tvTitle))
        val done = runUntilNext(close, SuccessActivity::class.java)
        assertEquals("com.mail", lastKilled())
        assertEquals("Battery life extended", success(done, 2))
        assertEquals("OK", text(m, R.id.btnBattery))
    }

    @Test
    fun cpuCoolerAboveFortyDegreesKillsBackgroundAppsAndEndsAtSuccess() {
        installApp("com.maps")
        // The app reads the thermal zones as `cat sys/class/thermal/...`, relative to the working directory.
        val thermal = File("sys")
        try {
            // A zone whose type names a cpu and which reads 45000. The app reports this as 45, the
            // extra asserted below, which is above the 40 threshold.
            file(File(thermal, "class/thermal/thermal_zone0/type"), "cpu0-silver-usr")
            file(File(thermal, "class/thermal/thermal_zone0/temp"), "45000")
            openMain()
            assertEquals("Fix", text(m, R.id.btnCPU))
            click(m, R.id.btnCPU)
            val scan = follow(m, ScanActivity::class.java)
            assertEquals(3, scan.intent.getIntExtra("type", -1))
            // A temperature value marks the scan as done.
            advanceUntil(10) { ViewModelProvider(scan).get(TempViewModel::class.java).tempCpuLiveData.value != null }
            val done = runUntilNext(scan, SuccessActivity::class.java)
            assertEquals("45", done.getStringExtra("extra"))
            assertEquals("Cooling down", success(done, 3))
            // Some installed package must have been killed; com.maps is installed for this.
            assertTrue(lastKilled() in app.packageManager.getInstalledApplications(0).map { it.packageName })
            assertEquals("OK", text(m, R.id.btnCPU))
        } finally {
            thermal.deleteRecursively()
        }
    }

    @Test
    fun toolsRunWithinTwoHoursGoStraightToSuccess() {
        // Both timestamps are an hour back, inside the two-hour window, so the cards show OK.
        app.keyStorage.timeLastRamClean = now - 3_600_000
        app.keyStorage.timeLastBatteryExtend = now - 3_600_000
        setUsageAccess(AppOpsManager.MODE_ALLOWED)
        recentApps()
        openMain()
        for ((card, scanClass, status) in listOf(Triple(R.id.btnBoost, RocketScanActivity::class.java, "Memory is already optimized"),
                Triple(R.id.btnBattery, ScanActivity::class.java, "Battery life extended"))) {
            assertEquals("OK", text(m, card))
            click(m, card)
            val scan = follow(follow(m, PermissionParentActivity::class.java), scanClass)
            val success = follow(scan, SuccessActivity::class.java)
            // Nothing was closed, so the count shown is 0.
            assertEquals("0", success.intent.getStringExtra("extra"))
            assertEquals(status, text(success, R.id.tvStatusTitle2))
        }
    }

    @Test
    fun backWhileTheUfoStillFliesMovesOnToTheFinishScreen() {
        // Type 0 with a count of "0"; the plain Activity only serves to build the intent.
        val success = Robolectric.buildActivity(SuccessActivity::class.java,
            SuccessActivity.makeIntent(Robolectric.buildActivity(Activity::class.java).get(), 0, "0")).setup().get()
        advanceUntil(10) { success.findViewById<View>(R.id.ivBack).visibility == View.VISIBLE }
        click(success, R.id.ivBack) // the one-second flight has just begun
        // 1.5 s of clock, longer than the flight, after which the finish fragment must be showing.
        repeat(15) { idle(100) }
        assertTrue(success.supportFragmentManager.findFragmentByTag(SuccessFragment.TAG)?.view != null)
    }

    /**
     * The success screen of a tool: offers three other tools through BlankActivity, moves to SuccessFragment
     * on close, and records its time, so the main screen's health, loaded again on return, gains 20.
     */
    private fun success(intent: Intent, type: Int): String {
        assertEquals(type, intent.getIntExtra("type", -1))
        val success = Robolectric.buildActivity(SuccessActivity::class.java, intent).setup().get()
        // The other tools and the close button show once the interstitial has closed and the ufo has flown.
        advanceUntil(10) { success.findViewById<View>(R.id.rlOther).visibility == View.VISIBLE }
        // Lets the row of tools lay out after it appears.
        idle(100)
        assertEquals(View.VISIBLE, success.findViewById<View>(R.id.ivBack).visibility)
        val types = success.findViewById<LinearLayout>(R.id.llTypes)
        // Each offered tool's view holds its type as its tag.
        val offered = (0 until types.childCount).map { types.getChildAt(it).tag as Int }
        // For example, for type 1 the offers are 0, 2 and 3.
        assertEquals((0..3) - type, offered.sorted())
        for ((i, t) in offered.withIndex()) {
            types.getChildAt(i).performClick()
            val opened = shadowOf(follow(success, BlankActivity::class.java)).nextStartedActivity
            // The clean offer depends on storage access at the moment of the tap.
            val granted = app.checkSelfPermission(storage) == PackageManager.PERMISSION_GRANTED
            // Type 1 opens CleanScanActivity only with storage granted; otherwise it makes a
            // permission request that starts no activity, so the intent is null. Type 3 opens
            // ScanActivity, and 0 and 2 open the permission screen.
            val screen = when (t) { 1 -> if (granted) CleanScanActivity::class.java else null; 3 -> ScanActivity::class.java
                else -> PermissionParentActivity::class.java }
            assertEquals(screen?.name, opened?.component?.className) // without storage access: the request
            // Only the clean screen is opened without the type extra.
            if (t != 1) assertEquals(t, opened.getIntExtra("type", -1))
        }
        val status = text(success, R.id.tvStatusTitle2)
        // Closing shows SuccessFragment with the same status line.
        click(success, R.id.btnClose)
        advanceUntil(10) { success.supportFragmentManager.findFragmentByTag(SuccessFragment.TAG)?.view != null }
        val finish = success.supportFragmentManager.findFragmentByTag(SuccessFragment.TAG)!!.requireView()
        assertEquals(status, finish.findViewById<TextView>(R.id.tvStatus).text.toString())

        val before = text(m, R.id.tvDeviceHealth)
        main.pause().resume()
        // Health is read again on resume, so the test waits until the text has changed.
        advanceUntil(10) { m.findViewById<View>(R.id.tvDeviceHealth).visibility == View.VISIBLE && text(m, R.id.tvDeviceHealth) != before }
        // For example, 40% before becomes 60%.
        assertEquals("${before.removeSuffix("%").toInt() + 20}%", text(m, R.id.tvDeviceHealth))
        return status
    }

    private fun openMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The health text appears once the first health value has loaded.
        advanceUntil(10) { m.findViewById<View>(R.id.tvDeviceHealth).visibility == View.VISIBLE }
    }

    /** Apps used 1, 2 and 5 minutes ago, one 20 minutes ago, and this app itself. */
    private fun recentApps() {
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Milliseconds before now: maps 5 min, mail 2 min, chat 1 min and old 20 min.
        for ((pkg, ago) in listOf("com.maps" to 300_000L, "com.mail" to 120_000L, "com.chat" to 60_000L, "com.old" to 1_200_000L)) {
            installApp(pkg)
            usage.addEvent(pkg, now - ago, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        // This app's own use is the most recent, yet it is never offered.
        usage.addEvent(app.packageName, now - 1000, UsageEvents.Event.ACTIVITY_RESUMED)
    }

    private fun installApp(pkg: String) {
        // The label is the part after the first dot, for example "other" for com.other.
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substringAfter('.') }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
    }

    /**
     * Sets the usage-stats app-op for this app's uid and package, which the tools check as usage
     * access.
     */
    private fun setUsageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, mode)

    /**
     * Writes size ASCII x characters, so the file holds exactly size bytes.
     */
    private fun file(f: File, size: Int) = file(f, "x".repeat(size))

    /**
     * Creates the parent folders first.
     */
    private fun file(f: File, text: String) = f.apply { parentFile!!.mkdirs(); writeText(text) }

    /**
     * The "apps" extra carries AppItem parcelables; only their package names are compared.
     */
    private fun packages(intent: Intent) = intent.getParcelableArrayListExtra<AppItem>("apps")!!.map { it.packageName }

    /**
     * The package of the last killBackgroundProcesses call the shadow recorded, or null if there
     * was none.
     */
    private fun lastKilled() = shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Advances the main looper's clock by ms, running everything that falls due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The screen started last; Robolectric keeps one list for the app, so older starts are dropped. */
    private fun next(activity: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        shadowOf(app).clearNextStartedActivities()
        // The intent goes into the failure message to show what started instead.
        assertEquals("$intent", cls.name, intent?.component?.className)
        return intent
    }

    /** Opens the screen the activity started; with [run], once its progress has run to the end. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>, run: Boolean = false): T =
        Robolectric.buildActivity(cls, if (run) runUntilNext(from, cls) else next(from, cls)).setup().get()

    /** Advances the clock step ms at a time (frames, Handler delays, animations) until the condition holds. */
    private fun advanceUntil(stepMs: Long = 50, condition: () -> Boolean) {
        // Counts simulated time only, and fails once 20,000 ms pass without the condition holding.
        // For example, a step of 10 allows 2000 steps, each with a 10 ms real sleep.
        var clock = 0L
        while (!condition()) {
            assertTrue("not reached after $clock ms", clock < 20_000)
            // A real sleep, shorter for larger steps, so background threads can post their results
            // to the main looper.
            Thread.sleep(if (stepMs < 50) 10 else 2) // lets io threads post back
            idle(stepMs)
            clock += stepMs
        }
    }

    /** Runs the screen's progress until it starts the next screen. */
    private fun runUntilNext(activity: Activity, cls: Class<*>, onStep: () -> Unit = {}): Intent {
        // peek leaves the intent in the queue for next to take, and onStep runs before each check.
        advanceUntil { onStep(); shadowOf(activity).peekNextStartedActivity() != null }
        return next(activity, cls)
    }
}
