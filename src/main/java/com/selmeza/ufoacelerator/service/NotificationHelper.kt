/*
 * Builds the app's three kinds of notification: an ongoing control panel with five tap targets, a
 * one-off heads-up notice for a removed app, and an ongoing status line showing two traffic
 * strings. On Android O and later each path creates its channel through getNotificationBuilder;
 * before that it uses a NotificationCompat.Builder with the same channel id. Most tap targets are
 * PendingIntents around NotificationBlankActivity intents keyed by a type constant. The flash
 * button instead sends the ACTION_FLASHLIGHT broadcast that GeneralService receives. The proxy
 * notification opens MainActivity.
 */
package com.selmeza.ufoacelerator.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CLEAR_APP
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.ui.common.NotificationBlankActivity
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils

object NotificationHelper {
    /**
     * Each id names one channel, and all builds for that kind of notification go through it.
     */
    const val CHANNEL_PUSH = "push_channel"
    const val CHANNEL_GENERAL = "general_channel"
    const val CHANNEL_PROXY = "vpn_channel"

    fun sendNotification(context: Context, layout: Int, icon: Int, type: Int) {
        // Random size between 10 MB and 30 MB
        val bytesToRelease: Long = (10 * 1024 * 1024..30 * 1024 * 1024).random().toLong()
        val size = MemoryUtils.humanReadableByteCount(bytesToRelease, true)

        val notifIntent = NotificationBlankActivity.makeIntent(context, type)
        // CLEAR_APP is the type ClearReceiver passes for a removed package. Only then do the size
        // extra and the description text get set.
        if (type == CLEAR_APP) {
            // The extra holds the raw byte count as a Long, while the notification text shows the
            // formatted size.
            notifIntent.putExtra("size", bytesToRelease)
        }
        // With CLEAR_TOP and SINGLE_TOP, an instance of the target activity already on top gets
        // onNewIntent instead of a new instance being started.
        notifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Request code 0 with FLAG_UPDATE_CURRENT means each new removal notice rewrites the
        // extras of the same PendingIntent, so the size delivered is the one from the latest call.
        val pendingIntent = PendingIntent.getActivities(context, 0, arrayOf(notifIntent), PendingIntent.FLAG_UPDATE_CURRENT)

        val contentView = RemoteViews(context.packageName, layout)
        // The layout passed in must contain R.id.contentLayout; tapping it and tapping the
        // notification body fire the same PendingIntent.
        contentView.setOnClickPendingIntent(R.id.contentLayout, pendingIntent)

        if (type == CLEAR_APP) {
            // The string resource receives the formatted size as its only format argument.
            val formatted = String.format(context.getString(R.string.notif_app_uninstalled_desc), size)
            contentView.setTextViewText(R.id.description, formatted)
        }

        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notice show as a heads-up banner on Android O and later.
            getNotificationBuilder(context, NotificationManager.IMPORTANCE_HIGH, CHANNEL_PUSH, context.getString(R.string.notif_ch_push_name))
        } else {
            NotificationCompat.Builder(context, CHANNEL_PUSH)
        }
        val builder = notificationBuilder
                .setSmallIcon(icon)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVibrate(longArrayOf(0L))
                .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 4 makes each new removal notice replace the one before rather than stack,
        // and it stays clear of GeneralService's id 1000.
        notificationManager.notify(4, builder.build())
    }

    /**
     * NotificationChannel needs API 26, so callers reach this only behind the Android O check.
     */
    fun getNotificationBuilder(context: Context, importance: Int, chanelId: String, name: String): NotificationCompat.Builder {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists keeps it, so settings the user changed are not
        // reset.
        notificationManager.createNotificationChannel(NotificationChannel(chanelId, name, importance))
        return NotificationCompat.Builder(context, chanelId)
    }

    fun getGeneralNotification(context: Context): Notification {
        val boostIntent = NotificationBlankActivity.makeIntent(context, SPEED_UP)
        val cleanIntent = NotificationBlankActivity.makeIntent(context, CLEAN)
        val cpuIntent = NotificationBlankActivity.makeIntent(context, CPU)
        val batteryIntent = NotificationBlankActivity.makeIntent(context, BATTERY_PROTECTION)
        // An implicit broadcast carrying only the action; GeneralService's receiver is registered
        // at run time, so it can still receive it.
        val flashIntent = Intent()
        flashIntent.action = GeneralService.ACTION_FLASHLIGHT
        boostIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        cleanIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        cpuIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        batteryIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Extras do not count when PendingIntents are compared, and these intents may differ only
        // in their type extra. The separate request codes 5 to 9 keep them from collapsing into
        // one PendingIntent under FLAG_UPDATE_CURRENT.
        val pendingBoostIntent = PendingIntent.getActivities(context, 5, arrayOf(boostIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingCleanIntent = PendingIntent.getActivities(context, 6, arrayOf(cleanIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingCpuIntent = PendingIntent.getActivities(context, 7, arrayOf(cpuIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingBatteryIntent = PendingIntent.getActivities(context, 8, arrayOf(batteryIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingFlashIntent = PendingIntent.getBroadcast(context, 9, flashIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val mainLayout = RemoteViews(context.packageName, R.layout.notif_main)
        // Mapping as wired: llGpu opens the boost, llSoc the clean, llCpu the cooler and llBattery
        // the battery saver.
        mainLayout.setOnClickPendingIntent(R.id.llGpu, pendingBoostIntent)
        mainLayout.setOnClickPendingIntent(R.id.llSoc, pendingCleanIntent)
        mainLayout.setOnClickPendingIntent(R.id.llCpu, pendingCpuIntent)
        mainLayout.setOnClickPendingIntent(R.id.llBattery, pendingBatteryIntent)
        mainLayout.setOnClickPendingIntent(R.id.llFlash, pendingFlashIntent)

        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationBuilder(context, NotificationManager.IMPORTANCE_DEFAULT, CHANNEL_GENERAL, context.getString(R.string.notif_ch_general_name))
        } else {
            NotificationCompat.Builder(context, CHANNEL_GENERAL)
        }
        val builder = notificationBuilder
                .setSmallIcon(R.drawable.ic_optimizer)
                .setContent(mainLayout)
                .setAutoCancel(false)
                .setOngoing(true)

        return builder.build()
    }

    /**
     * The two strings are joined as "%s↑%s↓", so "1 KB" and "3 KB" give "1 KB↑3 KB↓".
     */
    fun getGeneralNotification(context: Context, up: String, down: String): Notification {
        val proxyIntent = Intent(context, MainActivity::class.java)
        proxyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 100 keeps this PendingIntent apart from those with codes 0 and 5 to 9.
        val pendingProxyIntent = PendingIntent.getActivities(context, 100, arrayOf(proxyIntent), PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance makes the status line post without sound.
            getNotificationBuilder(context, NotificationManager.IMPORTANCE_LOW, CHANNEL_PROXY, context.getString(R.string.notif_ch_proxy_name))
        } else {
            NotificationCompat.Builder(context, CHANNEL_PROXY)
        }
        val builder = notificationBuilder
                .setContentTitle(context.getString(R.string.notif_proxy_title))
                .setContentText(String.format("%s↑%s↓", up, down))
                .setSmallIcon(R.drawable.ic_proxy)
                .setContentIntent(pendingProxyIntent)
                .setAutoCancel(false)
                .setOngoing(true)
        return builder.build()
    }
}
