/*
 * Gate screen for usage-stats access. If access is already granted, it moves on at once. Otherwise
 * it shows the hidden layout, where a handler opens the system usage-access settings. Each resume
 * checks again, so coming back with access granted moves on with no further taps. The next screen
 * is RocketScanActivity for SPEED_UP, or ScanActivity with BATTERY_PROTECTION for any other type,
 * and then this screen finishes.
 */
package com.selmeza.ufoacelerator.ui.perm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketScanActivity
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import com.selmeza.ufoacelerator.utils.SystemUtils

class PermissionParentActivity : ParentActivity() {

    /**
     * Screen kind read from KEY_TYPE in onCreate. Any value other than SPEED_UP leads to the
     * battery scan.
     */
    private var type = 0
    /**
     * Guards launchNext, which both onCreate and onResume reach in one start when access is
     * already granted. Without the guard, two scan screens would open.
     */
    private var isLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_permission)

        // Disabled so that coming back here from settings never opens GladToSeeActivity.
        isReopenEnabled = false

        type = intent.getIntExtra(KEY_TYPE, 0)

        if (SystemUtils.isStatAccessPermissionSet(this)) {
            launchNext()
        } else {
            val lin = findViewById<LinearLayout>(R.id.linearRoot)
            lin.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onBackPressed()
                }
            })

        }
    }

    /**
     * Takes a View parameter, which matches the signature used by android:onClick handlers.
     */
    fun launchRequestPermission(view: View) {
        startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }


    override fun getTitleForAnalityc(): String? {
        return null;
    }


    override fun onResume() {
        super.onResume()

        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
        // Checked on every resume, so returning from settings with access granted moves forward.
        if (SystemUtils.isStatAccessPermissionSet(this)) {
            launchNext()
        }

    }

    private fun launchNext() {
        if (!isLaunched) {
            isLaunched = true


            if (type == SPEED_UP) {
                startActivity(Intent(this, RocketScanActivity::class.java))
            } else {

                startActivity(ScanActivity.makeIntent(this, BATTERY_PROTECTION))
            }


            // Finishing drops this screen, so back from the scan does not come back to it.
            finish()

        }
    }

    companion object {

        const val KEY_TYPE = "type"

        /**
         * Builds the intent whose type extra launchNext later uses to choose the next screen.
         */
        fun makeIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, PermissionParentActivity::class.java)

            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }


}
