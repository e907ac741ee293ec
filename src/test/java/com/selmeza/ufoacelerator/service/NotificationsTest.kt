/*
 * Drives the foreground notification of GeneralService, which MainActivity starts, through
 * Robolectric shadows. startServiceFromMain starts the service and clears earlier activity starts,
 * and tap inflates the notification's RemoteViews and clicks one view. follow then walks the
 * intent chain the tap produces, from NotificationBlankActivity to MainActivity to BlankActivity,
 * and returns the tool screen's intent. The tests cover the four tool shortcuts, the flash
 * shortcut toggling the torch of the camera that has one, and the push shown after a package is
 * removed, which leads to CleanRemoveActivity.
 */
package com.selmeza.ufoacelerator.service

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity
import com.selmeza.ufoacelerator.ui.common.BlankActivity
import com.selmeza.ufoacelerator.ui.common.NotificationBlankActivity
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.perm.PermissionParentActivity
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
// The app's System.currentTimeMillis() reads Robolectric's clock, so MainActivity's 3 s window for
// a notification's timestamp does not depend on how fast this machine opens the screens.
@Config(instrumentedPackages = ["com.selmeza.ufoacelerator"])
class NotificationsTest {
    private val app get() = AppHost.app
    /**
     * The NotificationManager shadow, used to read posted notifications by id.
     */
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() = AppHost.start()

    /** Opens MainActivity, then runs the GeneralService it started; returns its foreground notification. */
    private fun startServiceFromMain(): Notification {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Started services are read in order until the GeneralService one; any services before it
        // are dropped.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == GeneralService::class.java.name }
        // The service is created and started with that same intent, so it runs as it would when
        // started from MainActivity.
        val service = Robolectric.buildService(GeneralService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(GeneralService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        // Empties the started-activity queue so the next tap sees only the activity it started.
        while (shadowOf(app).nextStartedActivity != null) { }
        return shadowOf(service).lastForegroundNotification
    }

    /**
     * RemoteViews are applied into real views so that clicks fire the notification's
     * PendingIntents.
     */
    private fun inflate(views: RemoteViews): View = views.apply(app, FrameLayout(app))

    /** Taps a view of the notification; returns the activity intent it started, if any. */
    private fun tap(views: RemoteViews, id: Int): Intent? {
        inflate(views).findViewById<View>(id).performClick()
        // Runs the main-thread work the click posts before reading the started activity; a null
        // result means the tap started none.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /** NotificationBlankActivity -> MainActivity -> BlankActivity; returns the tool screen's intent. */
    private fun follow(notificationTap: Intent, type: Int): Intent {
        assertEquals(NotificationBlankActivity::class.java.name, notificationTap.component!!.className)
        val blank = Robolectric.buildActivity(NotificationBlankActivity::class.java, notificationTap).setup().get()
        // NotificationBlankActivity finishes right away after passing the tap on.
        assertTrue(blank.isFinishing)
        val toMain = shadowOf(blank).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertEquals(type, toMain.getIntExtra(MainActivity.KEY_TYPE, -1))
        // A zero or missing timestamp fails here.
        assertTrue(toMain.getLongExtra(MainActivity.KEY_TIMESTAMP, 0) > 0)
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // Earlier starts from MainActivity are skipped until the BlankActivity one.
        val toBlank = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == BlankActivity::class.java.name }
        assertEquals(type, toBlank.getIntExtra("type", -1))
        val router = Robolectric.buildActivity(BlankActivity::class.java, toBlank).setup().get()
        // BlankActivity starts the tool screen for the given type.
        return shadowOf(router).nextStartedActivity
    }

    @Test
    fun shortcutsOpenEachTool() {
        // With storage granted, the clean shortcut goes to CleanScanActivity instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val notification = startServiceFromMain()
        // Ongoing, so the user cannot swipe the notification away.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Each shortcut's view id, the type it passes on and the screen it must end on; types 0
        // and 2 go through PermissionParentActivity.
        val shortcuts = listOf<Triple<Int, Int, Class<out Activity>>>(
            Triple(R.id.llGpu, 0, PermissionParentActivity::class.java),
            Triple(R.id.llSoc, 1, CleanScanActivity::class.java),
            Triple(R.id.llCpu, 3, ScanActivity::class.java),
            Triple(R.id.llBattery, 2, PermissionParentActivity::class.java))
        for ((id, type, screen) in shortcuts) {
            val tool = follow(tap(notification.contentView, id)!!, type)
            assertEquals(screen.name, tool.component!!.className)
            // Only CleanScanActivity is opened without the type extra.
            if (screen != CleanScanActivity::class.java) assertEquals(type, tool.getIntExtra("type", -1))
            // Creating the screen from that intent checks that it starts with the extras it was
            // given.
            Robolectric.buildActivity(screen, tool).create()
        }
    }

    @Test
    fun flashShortcutTogglesTorch() {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera "0" has no flash and camera "1" has one, so the torch can only be switched on
        // "1".
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val withFlash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        cameras.addCamera("1", withFlash)
        val notification = startServiceFromMain()
        // The flash shortcut starts no activity and works in place; a second tap turns the torch
        // off again.
        assertNull(tap(notification.contentView, R.id.llFlash))
        assertTrue(cameras.getTorchMode("1"))
        tap(notification.contentView, R.id.llFlash)
        assertFalse(cameras.getTorchMode("1"))
    }

    @Test
    fun removedPackagePushOpensCleanRemove() {
        startServiceFromMain()
        // Tells the app that a package was fully removed; the service answers by posting
        // notification 4.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.gone")))
        shadowOf(Looper.getMainLooper()).idle()
        val push = nm.getNotification(4)
        // The PendingIntent's single saved intent carries the size offered for removal.
        val tapIntent = shadowOf(push.contentIntent).savedIntents.single()
        val size = tapIntent.getLongExtra("size", 0)
        // Between 10 MiB (10,485,760 bytes) and 30 MiB (31,457,280 bytes).
        assertTrue(size in 10L * 1024 * 1024..30L * 1024 * 1024)
        val text = inflate(push.contentView).findViewById<TextView>(R.id.description).text.toString()
        // The text shows the same size, formatted as the app formats it through
        // MemoryUtils.humanReadableByteCount.
        assertEquals(app.getString(R.string.notif_app_uninstalled_desc, MemoryUtils.humanReadableByteCount(size, true)), text)
        // The push routes with type -200, and following it also cancels notification 4.
        val tool = follow(tap(push.contentView, R.id.contentLayout)!!, -200)
        assertNull(nm.getNotification(4))
        assertEquals(CleanRemoveActivity::class.java.name, tool.component!!.className)
        // The size reaches CleanRemoveActivity unchanged.
        assertEquals(size, tool.getLongExtra(CleanRemoveActivity.KEY_SIZE, 0))
    }
}
