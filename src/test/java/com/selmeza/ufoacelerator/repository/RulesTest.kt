/*
 * Checks the app's core rules directly against KeyStorage, DataRepository, the two list adapters
 * and Type, under Robolectric, with AppHost supplying the application. The tool timestamps drive
 * both the isNeed flags and the health score. Health starts at 20 and each passing check adds 20,
 * so the tests set timestamps, permissions and files on disk and then read the score back. They
 * read it through the private health helper, which blocks until the repository's stream delivers a
 * value. The adapter tests click the status icons of real inflated views and read the resulting
 * states: 1 for selected, 2 for none and 3 for mixed.
 */
package com.selmeza.ufoacelerator.repository

import android.Manifest
import android.app.QueuedWork
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.model.FilesItem
import com.selmeza.ufoacelerator.model.Health
import com.selmeza.ufoacelerator.model.Type
import com.selmeza.ufoacelerator.ui.clean.FilesAdapter
import com.selmeza.ufoacelerator.ui.common.AppAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The rules the four tools rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * A getter, so each test sees whatever application AppHost holds when the test runs.
     */
    private val app get() = AppHost.app
    private val keyStorage get() = app.keyStorage
    /**
     * One hour in milliseconds; the tools' window is two of these.
     */
    private val hour = 3_600_000L

    @Test
    fun eachToolIsNeededAgainTwoHoursAfterItsOwnLastRun() {
        val ks = keyStorage
        val now = System.currentTimeMillis()
        // Read in the order RAM, clean, battery, cooling, matching the setters below, so index i
        // in both lists names the same tool.
        fun needs() = listOf(ks.isNeedScanRam, ks.isNeedClean, ks.isNeedBatteryExtend, ks.isNeedCool)
        assertEquals(listOf(true, true, true, true), needs()) // never run
        val setters = listOf<(Long) -> Unit>({ ks.timeLastRamClean = it }, { ks.timeLastClean = it },
            { ks.timeLastBatteryExtend = it }, { ks.timeLastCooling = it })
        // Each pass leaves its own tool two hours and a minute back, so the next pass starts with
        // all four due again. For example, i = 1 sets the clean time one hour back and expects
        // [true, false, true, true].
        setters.forEachIndexed { i, set ->
            set(now - hour)
            assertEquals("only tool $i ran", List(4) { it != i }, needs())
            set(now + hour) // a clock set back still counts as within two hours
            assertEquals(List(4) { it != i }, needs())
            set(now - 2 * hour - 60_000)
            assertEquals(listOf(true, true, true, true), needs())
        }
        // The cooling check takes a temperature and is due only above 40: 40.0 is not enough,
        // while 40.5 is.
        assertFalse(ks.isNeedCool(40f))
        assertTrue(ks.isNeedCool(40.5f))
    }

    @Test
    fun aTrustedAppAddedToTheReadSetIsSavedToDisk() {
        // The second assignment writes back the same set object the getter returned, after adding
        // to it. The check reads the preferences file rather than memory, so it passes only if
        // that write reaches disk.
        keyStorage.trustedApps = hashSetOf("com.a")
        keyStorage.trustedApps = keyStorage.trustedApps.apply { add("com.b") }
        // SharedPreferences apply() writes in the background; this waits for the queued writes
        // before the file is read.
        QueuedWork.waitToFinish()
        // The default preferences file, named after the package, under the app's data directory.
        val saved = File(app.dataDir, "shared_prefs/${app.packageName}_preferences.xml").readText()
        assertTrue(saved, saved.contains("com.a") && saved.contains("com.b"))
    }

    @Test
    fun healthIsTwentyPlusTwentyPerPassingCheck() {
        val repository = DataRepository(app, keyStorage)
        var health = health(repository)
        assertEquals(20, health.health) // all four due; no storage permission counts as junk
        assertTrue(health.isNeedClean && health.isNeedBoost && health.isNeedBattery && health.isNeedCool)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(40, health(repository).health) // nothing found to clean

        val root = Environment.getExternalStorageDirectory()
        // Junk the scan should count: a 300-byte log in a subfolder and a 200-byte APK, while the
        // 1000-byte text file is not junk. Adding the 400-byte cache below gives 300 + 200 + 400 =
        // 900.
        File(root, "a/b.log").apply { parentFile!!.mkdirs(); writeText("x".repeat(300)) }
        File(root, "c.apk").writeText("x".repeat(200))
        File(root, "d.txt").writeText("x".repeat(1000))
        // Installs com.other so that its external cache folder belongs to an installed package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.other"; applicationInfo = ApplicationInfo().apply { packageName = "com.other" }
        })
        // Two levels above this app's external cache is the shared per-app data folder, so this
        // writes 400 bytes into com.other's cache.
        File(app.externalCacheDir!!.parentFile!!.parentFile, "com.other/cache/e").apply { parentFile!!.mkdirs(); writeText("x".repeat(400)) }
        health = health(repository)
        assertEquals(900L, health.trashSize)
        // With 900 bytes of junk the clean check fails again, so health falls back to 20.
        assertEquals(20, health.health)

        val now = System.currentTimeMillis()
        keyStorage.timeLastClean = now // a clean within two hours skips the scan
        keyStorage.timeLastRamClean = now
        health = health(repository)
        assertEquals(0L, health.trashSize)
        // Clean and RAM now pass: 20 + 2 × 20 = 60. The last two timestamps make all four pass: 20
        // + 4 × 20 = 100.
        assertEquals(60, health.health)
        keyStorage.timeLastBatteryExtend = now
        keyStorage.timeLastCooling = now
        assertEquals(100, health(repository).health)
        // After a full read, the repository reports that no health update is pending.
        assertFalse(repository.isNeedUpdateHealth)
    }

    @Test
    fun filesGroupStateFollowsItsItemsAndSetsThemAll() {
        // Sizes are 100, 200 and 300 bytes; the group's 600 is their sum.
        val items = (1..3).map { FilesItem("f$it", arrayListOf("/f$it"), 100L * it) }
        val group = FilesGroup("g", 600, ArrayList(items))
        var sizeUpdates = 0
        // updateSelectedSize is counted to check that every click, on an item or on the group,
        // recalculates the size once.
        val adapter = FilesAdapter(app, object : FilesAdapter.ExpandableListener {
            override fun expandGroupEvent(groupPosition: Int, isExpanded: Boolean) {}
            override fun updateSelectedSize() { sizeUpdates++ }
        }, listOf(group))
        val parent = FrameLayout(app)
        // One child view per item and one group view, each with the status icon the clicks go to.
        val itemBoxes = (0..2).map { adapter.getChildView(0, it, false, null, parent)!!.findViewById<View>(R.id.ivStatus) }
        val groupBox = adapter.getGroupView(0, false, null, parent)!!.findViewById<View>(R.id.ivStatus)
        // Item states start at 1, as the first click shows by leaving the other two at 1.
        fun states() = items.map { it.state } to group.state

        itemBoxes[0].performClick()
        assertEquals(listOf(2, 1, 1) to 3, states())
        itemBoxes[1].performClick(); itemBoxes[2].performClick()
        assertEquals(listOf(2, 2, 2) to 2, states())
        itemBoxes[1].performClick()
        assertEquals(listOf(2, 1, 2) to 3, states())
        groupBox.performClick() // a mixed group is selected whole
        assertEquals(listOf(1, 1, 1) to 1, states())
        groupBox.performClick()
        assertEquals(listOf(2, 2, 2) to 2, states())
        itemBoxes.forEach { it.performClick() }
        assertEquals(listOf(1, 1, 1) to 1, states())
        // Four item clicks, then two group clicks, then three item clicks give 9 updates, one per
        // click.
        assertEquals(9, sizeUpdates)
    }

    @Test
    fun appListStateIsAllNoneOrSomeSelected() {
        val apps = listOf("a", "b", "c").map { AppItem(it, ApplicationInfo().apply { packageName = it }, it, 0, 2) }
        val reported = mutableListOf<Int>()
        // Records the whole list's state after each change: 1 means all selected, 2 none and 3
        // some.
        val listener = object : AppAdapter.OnItemClick { override fun onStateAllChange(state: Int) { reported.add(state) } }
        val adapter = AppAdapter(listener, 0)
        adapter.changeDataSet(apps, 1) // the list opens with every app selected
        assertEquals(listOf(1, 1, 1), apps.map { it.state })
        val parent = FrameLayout(app)
        val boxes = apps.indices.map { i ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }.itemView.findViewById<View>(R.id.ivStatus)
        }
        // Unticking the first of three apps leaves 2 selected.
        boxes[0].performClick()
        assertEquals(2, adapter.selectedCount)
        boxes[1].performClick(); boxes[2].performClick()
        boxes[0].performClick(); boxes[1].performClick(); boxes[2].performClick()
        // Traced: unticking a and b leaves some selected (3, 3), unticking c leaves none (2),
        // ticking a and b again gives some (3, 3), and ticking c gives all (1).
        assertEquals(listOf(3, 3, 2, 3, 3, 1), reported)
        assertEquals(3, adapter.selectedCount)
        adapter.changeState(2) // "select all" unticked
        assertEquals(listOf(2, 2, 2), apps.map { it.state })
        // Fresh items built the same way as the first ones, to check that a second list also opens
        // selected.
        val reloaded = apps.map { AppItem(it.name, it.applicationInfo, it.packageName, 0, 2) }
        adapter.changeDataSet(reloaded, 1) // a second list reopens with every app selected
        // The test waits for the states instead of asserting at once, which allows them to be set
        // after changeDataSet returns.
        AppHost.waitUntil { reloaded.all { it.state == 1 } }

        // The battery grid toggles on a tap anywhere on the tile.
        val grid = AppAdapter(listener, 2)
        // The grid resets every app to selected; a tap on tile 1 unticks that app alone, leaving
        // some selected (3).
        grid.changeDataSet(apps, 1)
        grid.onCreateViewHolder(parent, 0).also { grid.onBindViewHolder(it, 1) }.itemView.performClick()
        assertEquals(listOf(1, 2, 1), apps.map { it.state })
        assertEquals(3, reported.last())
    }

    @Test
    fun successOffersThreeDistinctOtherTools() {
        // Repeated so that a pick that can differ between calls is checked many times. Each pick
        // must hold three distinct tools and never the tool just finished.
        repeat(25) {
            for (type in 0..3) {
                val items = Type.getItems(type, 3)
                assertEquals(3, items.distinct().size)
                assertTrue(items.none { it.type == type })
            }
        }
        // A type that matches none of the values excludes nothing, so asking for four returns
        // every Type.
        assertEquals(Type.values().toSet(), Type.getItems(-100, 4).toSet())
    }

    /**
     * Subscribes to the repository's health stream and blocks until the first value arrives, since
     * it may be delivered on another thread.
     */
    private fun health(repository: DataRepository): Health {
        var health: Health? = null
        repository.getHealth().subscribe { it -> health = it }
        AppHost.waitUntil { health != null }
        return health!!
    }
}
