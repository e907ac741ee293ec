/*
 * Handles each hourly alarm: it starts GeneralService every time, then at five fixed local hours
 * picks a notification layout, icon and type and passes them to NotificationHelper.
 */
package com.selmeza.ufoacelerator.alarm_helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.service.GeneralService
import com.selmeza.ufoacelerator.service.NotificationHelper
import java.util.Calendar

class AlarmReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		val calendar = Calendar.getInstance().also { it.timeInMillis = System.currentTimeMillis() }
		val hour = calendar[Calendar.HOUR_OF_DAY]
		// From Android O, a start from the background needs startForegroundService, and the
		// service must then call startForeground promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(Intent(context, GeneralService::class.java))
		} else {
			context.startService(Intent(context, GeneralService::class.java))
		}
		var layout = 0
		var icon = 0
		var type = 0
		// Only hours 8, 11, 14, 17 and 20 send a notification; an alarm at 9:00 returns here with
		// none, and hours 8 and 20 share the speed-up content.
		when(hour){
			8 -> {
				layout = R.layout.notif_rocket
				icon = R.drawable.ic_rocket
				type = SPEED_UP
			}
			11 -> {
				layout = R.layout.notif_clean
				icon = R.drawable.ic_attention
				type = CLEAN
			}
			14 -> {
				layout = R.layout.notif_battery
				icon = R.drawable.ic_battery
				type = BATTERY_PROTECTION
			}
			17 -> {
				layout = R.layout.notif_cpu
				icon = R.drawable.ic_cpu
				type = CPU
			}
			20 -> {
				layout = R.layout.notif_rocket
				icon = R.drawable.ic_rocket
				type = SPEED_UP
			}
			else -> return
		}
		NotificationHelper.sendNotification(context, layout, icon, type)
	}

}
