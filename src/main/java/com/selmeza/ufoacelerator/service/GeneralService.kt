/*
 * Keeps the app's control notification on screen, holds a partial wake lock for up to one hour and
 * listens for two broadcasts while the service lives. onCreate registers a receiver for removed
 * packages, which posts an app-removed notification through NotificationHelper. It also registers
 * a receiver for ACTION_FLASHLIGHT, the broadcast sent by the notification's flash button, which
 * toggles the flash through switchFlashLight. onDestroy unregisters both receivers, removes the
 * foreground notification and releases the wake lock, undoing what onCreate set up.
 */
package com.selmeza.ufoacelerator.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import android.widget.Toast

import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.CLEAR_APP
import com.selmeza.ufoacelerator.other.flash.Factory
import com.selmeza.ufoacelerator.other.flash.Flashlight

import java.io.IOException
import java.util.concurrent.TimeUnit

class GeneralService : Service() {
    private var clearReceiver: ClearReceiver? = null
    private var flashReceiver: FlashReceiver? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var flashlight: Flashlight? = null

    override fun onCreate() {
        super.onCreate()
        clearReceiver = ClearReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package")
        registerReceiver(clearReceiver, filter)

        flashReceiver = FlashReceiver()
        val filter2 = IntentFilter()
        filter2.addAction(ACTION_FLASHLIGHT)
        registerReceiver(flashReceiver, filter2)

        showNotification()
        val mgr = getSystemService(POWER_SERVICE) as PowerManager
        if (mgr != null) {
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_TAG)
            // With reference counting off, one release frees the lock however often it was
            // acquired, and the timed acquire lets it go by itself after TIMEOUT even if onDestroy
            // never runs.
            wakeLock?.setReferenceCounted(false)
            wakeLock?.acquire(TIMEOUT)
        }
        // If the factory throws a RuntimeException, flashlight stays null and the safe calls in
        // startCamera and stopCamera do nothing.
        try {
            flashlight = Factory.getFlashlight(this)
        } catch (ignore: RuntimeException) {
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification is posted again on every start; START_NOT_STICKY means the system does
        // not recreate the service after killing it unless start requests are pending.
        showNotification()
        return START_NOT_STICKY
    }

    private fun showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.getGeneralNotification(this))
        } else {
            val mNManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            mNManager.notify(NOTIFICATION_ID, NotificationHelper.getGeneralNotification(this))
        }
    }

    private fun switchFlashLight() {
        Log.d(TAG, "switchFlashLight")
        // isRunning sits in the companion object, so it is shared across instances of the service
        // within the process. It flips before the flash is tried, so a failed turn-on still leaves
        // it true, and the next tap goes to stopCamera.
        isRunning = !isRunning
        if (isRunning) {
            try {
                startCamera()
            } catch (e: Exception) {
                // Any exception from startCamera, including the declared IOException, ends in a
                // short toast instead of escaping the receiver.
                Toast.makeText(this, R.string.notif_flashlight_unavailable, Toast.LENGTH_SHORT).show()
            }
        } else {
            stopCamera()
        }
    }

    private fun stopCamera() {
        Log.d(TAG, "stopCamera")
        flashlight?.turnFlashOff()
    }

    @Throws(IOException::class)
    private fun startCamera() {
        Log.d(TAG, "startCamera")
        flashlight?.turnFlashOn()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (clearReceiver != null) {
            try {
                // If unregisterReceiver throws, the catch swallows it and the field is not
                // cleared.
                unregisterReceiver(clearReceiver)
                clearReceiver = null
            } catch (ignored: Exception) {
            }
        }
        if (flashReceiver != null) {
            try {
                unregisterReceiver(flashReceiver)
                flashReceiver = null
            } catch (ignored: Exception) {
            }
        }
        // Passing true also removes the notification.
        stopForeground(true)
        wakeLock?.release()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    inner class ClearReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Only this action is registered for the receiver, so every other action falls
                // through without effect.
                Intent.ACTION_PACKAGE_FULLY_REMOVED -> NotificationHelper.sendNotification(context, R.layout.notif_app_remove, R.drawable.ic_app_remove, CLEAR_APP)
            }
        }
    }

    inner class FlashReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every intent reaching this receiver toggles the flash, whatever its extras; the
            // filter admits only ACTION_FLASHLIGHT.
            switchFlashLight()
        }
    }

    companion object {
        val TAG = GeneralService::class.java.simpleName
        val NOTIFICATION_ID = 1000
        val ACTION_FLASHLIGHT = "com.optimizer.pro.service.flashlight.ACTION"
        var isRunning = false
        /**
         * One hour, or 3,600,000 ms.
         */
        private val TIMEOUT = TimeUnit.HOURS.toMillis(1)
        private val LOCK_TAG = "com.selmeza.ufoacelerator:wakelog"
    }
}
