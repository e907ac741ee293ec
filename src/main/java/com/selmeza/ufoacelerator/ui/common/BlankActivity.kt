/*
 * Turns a type code into the next screen and then closes itself. onCreate reads the type that
 * makeIntent stored and, for most types, starts the matching activity and finishes at once. CLEAN
 * first needs write access to external storage: launchCheckPermisson, then checkPermissions and
 * requestPermissions, and the flow picks up again in onRequestPermissionsResult, which starts the
 * clean scan or just finishes.
 */
package com.selmeza.ufoacelerator.ui.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CLEAR_APP
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity
import com.selmeza.ufoacelerator.ui.perm.PermissionParentActivity
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import javax.inject.Inject

class BlankActivity : AppCompatActivity() {
    companion object {
        const val RC_WRITE_STORAGE = 1
        private const val KEY_TYPE = "type"

        /**
         * The type stored here is read back in onCreate under the same KEY_TYPE to pick the next
         * screen.
         */
        fun makeIntent(activity: Activity, type: Int): Intent {
            val intent = Intent(activity, BlankActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    @Inject
    lateinit var keyStorage: KeyStorage
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The application's component fills keyStorage before super.onCreate runs, so the field is
        // ready for the rest of onCreate.
        val myApp = applicationContext as MyApp
        myApp.component.inject(this)
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 0 and is routed to the permission screen.
        type = intent.getIntExtra(KEY_TYPE, type)
        when (type) {
            // CLEAN finishes later, either after the permission result or once
            // launchCleanActivity runs.
            CLEAN -> launchCheckPermisson()
            SPEED_UP,
            BATTERY_PROTECTION -> {
                startActivity(PermissionParentActivity.makeIntent(this@BlankActivity, type))
                finish()
            }
            CPU -> {
                startActivity(ScanActivity.makeIntent(this@BlankActivity, CPU))
                finish()
            }
            CLEAR_APP -> {
                // makeIntent does not add this extra, so callers put it themselves; without it the
                // size is 0.
                val size = intent.getLongExtra("size", 0L)
                startActivity(CleanRemoveActivity.makeIntent(this@BlankActivity, size))
                finish()
            }
        }
    }


    /**
     * Runtime permission requests exist only from API 23 (M), so older devices go straight to the
     * clean scan.
     */
    private fun launchCheckPermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                checkPermissions(RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else
                launchCleanActivity()
        } else
            launchCleanActivity()
    }

    private fun launchCleanActivity() {
        val intent = Intent(this, CleanScanActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * Checks again before asking, and launches the scan if the permissions are already granted;
     * after a request, the result arrives with callbackId as its request code.
     */
    private fun checkPermissions(callbackId: Int, vararg permissionsId: String) {
        if (!hasPermission(*permissionsId)) {
            try {
                ActivityCompat.requestPermissions(this, permissionsId, callbackId)
            } catch (e: Exception) {
            }
        } else {
            launchCleanActivity()
        }
    }

    /**
     * Joins the checks with and, so one missing permission makes the result false; an empty list
     * gives true.
     */
    private fun hasPermission(vararg permissionsId: String): Boolean {
        var hasPermission = true
        for (p in permissionsId) {
            hasPermission = hasPermission and (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED)
        }
        return hasPermission
    }

    /**
     * Only the first grant result is read, because one permission is requested. An empty array
     * finishes without launching. Other request codes are ignored here but still go to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RC_WRITE_STORAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCleanActivity()
                } else {
                    finish()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
