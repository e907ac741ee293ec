package com.selmeza.ufoacelerator.alarm_helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Alarms do not survive a reboot, so the hourly reminder is scheduled again once the device has
 * booted. The manifest declares this receiver disabled; AlarmHelper.enableBootReceiver turns it on.
 */
class BootReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
			AlarmHelper.scheduleRepeatingElapsedNotification(context)
		}
	}
}
