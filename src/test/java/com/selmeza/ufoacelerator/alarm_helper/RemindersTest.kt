/*
 * Checks the hourly reminder alarm and the reminder notification. Opening MainActivity must
 * schedule one RTC_WAKEUP alarm that repeats every hour and targets AlarmReceiver, and must enable
 * BootReceiver, whose BOOT_COMPLETED handling schedules the alarm again. Each AlarmReceiver
 * broadcast starts GeneralService. Notification id 4 is posted only at 8, 11, 14, 17 and 20 local
 * time, and its tap intent carries a type extra for that hour.
 */
package com.selmeza.ufoacelerator.alarm_helper

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.selmeza.ufoacelerator.AppHost
import com.selmeza.ufoacelerator.service.GeneralService
import com.selmeza.ufoacelerator.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app get() = AppHost.app
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Captured when the test object is built, before any test changes the default zone; tearDown
     * restores it so later tests in the JVM keep their zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() = AppHost.start()

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /** One alarm, every hour from the next full hour after [before]. */
    private fun assertHourlyAlarm(before: Long) {
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        // For example, with before at 10:20 UTC the only accepted trigger is 11:00 UTC: it is
        // later than before, at most an hour from now, and a whole multiple of an hour since the
        // epoch.
        assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR)
        assertEquals(0, alarm.triggerAtTime % AlarmManager.INTERVAL_HOUR)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun mainSchedulesHourlyAlarmAndBootReschedules() {
        val boot = ComponentName(app, BootReceiver::class.java)
        // BootReceiver keeps its manifest default state until MainActivity enables it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.packageManager.getComponentEnabledSetting(boot))
        val opened = System.currentTimeMillis()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertHourlyAlarm(opened)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(boot))

        // A reboot clears the alarms; BOOT_COMPLETED sets the hourly one again.
        app.getSystemService(AlarmManager::class.java).cancel(alarms.scheduledAlarms.single().operation)
        val booted = System.currentTimeMillis()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertHourlyAlarm(booted)
    }

    @Test
    fun reminderAtItsHoursOnly() {
        val nm = app.getSystemService(NotificationManager::class.java)
        val types = mapOf(8 to 0, 11 to 1, 14 to 2, 17 to 3, 20 to 0)
        for (hour in 0..23) {
            // The app reads the real wall clock here; the local zone makes it half past the hour.
            val offset = hour * AlarmManager.INTERVAL_HOUR + 30 * 60_000 - System.currentTimeMillis() % AlarmManager.INTERVAL_DAY
            TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "local"))
            // Cleared each round so a notification left from the previous hour cannot pass as this
            // one.
            nm.cancelAll()
            app.sendBroadcast(Intent(app, AlarmReceiver::class.java))
            shadowOf(Looper.getMainLooper()).idle()
            // GeneralService starts at every hour; taking the intent off the queue keeps each
            // round's check tied to its own broadcast.
            assertEquals(GeneralService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            val push = shadowOf(nm).getNotification(4)
            if (hour in types) {
                val tap = shadowOf(push.contentIntent).savedIntents.single()
                assertEquals("hour $hour", types[hour], tap.getIntExtra("type", -1))
            } else {
                assertNull("hour $hour", push)
            }
        }
    }
}
