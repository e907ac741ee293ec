/*
 * Cancels the notification with id 4, then acts on the type extra. FLASHLIGHT sends a broadcast
 * with GeneralService.ACTION_FLASHLIGHT. The listed categories open MainActivity with the type,
 * the current time and true. The activity finishes in every case. The class is open, so subclasses
 * get this same routing.
 */
package com.selmeza.ufoacelerator.ui.common

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CLEAR_APP
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.FLASHLIGHT
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.service.GeneralService
import com.selmeza.ufoacelerator.ui.main.MainActivity

open class NotificationBlankActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_TYPE = "type"

        fun makeIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, NotificationBlankActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is cleared on every launch, before any routing happens.
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
        // A missing extra gives -1. A type that matches no branch starts nothing, and the activity
        // just finishes.
        val type = intent.getIntExtra(EXTRA_TYPE, -1)
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(4)
        when (type) {
            FLASHLIGHT -> sendBroadcast(Intent(GeneralService.ACTION_FLASHLIGHT))
            CLEAR_APP -> {
                // The size extra is copied from the incoming intent onto the MainActivity intent,
                // with 0 when it is absent.
                val size = intent.getLongExtra("size", 0L)
                val intentClean = MainActivity.makeIntent(this, type, System.currentTimeMillis(), true)
                intentClean.putExtra("size", size)
                // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity in the task has
                // the activities above it cleared and gets this intent through onNewIntent instead
                // of being created again.
                intentClean.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intentClean.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intentClean)
            }
            SPEED_UP,
            CLEAN,
            BATTERY_PROTECTION,
            CPU -> {
                val intentClean = MainActivity.makeIntent(this, type, System.currentTimeMillis(), true)
                intentClean.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intentClean.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intentClean)
            }
        }
        finish()
    }
}
