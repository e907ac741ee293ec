/*
 * Schedules an hourly wake-up broadcast to AlarmReceiver, aligned to the next hour boundary, and
 * keeps the manager and PendingIntent in object state so a later cancel can target the same alarm.
 * It also turns the boot receiver component on or off. Cancel has an effect only after a schedule
 * call in the same process, because both fields start null and the safe call then does nothing.
 */
package com.selmeza.ufoacelerator.alarm_helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.util.Calendar

object AlarmHelper {

	private var alarmManagerElapsed: AlarmManager? = null

	private var alarmIntentElapsed: PendingIntent? = null // in order to cancel

	var ALARM_TYPE_ELAPSED = 101

	// Setup a recurring alarm every hour
	fun scheduleRepeatingElapsedNotification(context: Context) {
		// Set the alarm to start at the next full hour
		val calendar = Calendar.getInstance()
		calendar.timeInMillis = System.currentTimeMillis()
		// Integer division gives whole hours since the epoch, and adding one then multiplying back
		// yields the next hour boundary, e.g. 10:25 UTC becomes 11:00 UTC.
		var time = System.currentTimeMillis() / AlarmManager.INTERVAL_HOUR
		time += 1
		(time.toInt() * AlarmManager.INTERVAL_HOUR).also { calendar.timeInMillis = it }
		// Build the intent to call the receiver
		val notificationReceiverIntent = Intent(context, AlarmReceiver::class.java)
		// A fixed request code with FLAG_UPDATE_CURRENT yields a matching PendingIntent on each
		// call, so rescheduling replaces the existing alarm instead of adding another.
		val pendingIntent = PendingIntent.getBroadcast(
			context, ALARM_TYPE_ELAPSED, notificationReceiverIntent,
			PendingIntent.FLAG_UPDATE_CURRENT
		)

		alarmIntentElapsed = pendingIntent

		// Schedule the alarm!
		val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		alarmManagerElapsed = am
		am.setRepeating(
			AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
			AlarmManager.INTERVAL_HOUR, pendingIntent
		)
	}

	fun cancelAlarmElapsed() {
		alarmManagerElapsed?.cancel(alarmIntentElapsed)
	}

	fun enableBootReceiver(context: Context) {
		val receiver = ComponentName(context, BootReceiver::class.java)
		context.packageManager.setComponentEnabledSetting(receiver,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			PackageManager.DONT_KILL_APP)
	}

	fun disableBootReceiver(context: Context) {
		val receiver = ComponentName(context, BootReceiver::class.java)
		context.packageManager.setComponentEnabledSetting(receiver,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP)
	}

}
