/*
 * Shows a scan screen with a progress bar for either a battery check or a CPU temperature check,
 * chosen by an int extra that makeIntent sets. onCreate picks the view models for that type and
 * calls initObservers. initObservers subscribes to the app list, progress and temperature
 * LiveData, then starts the progress with loadProgress(100). The latest app list and temperature
 * are kept in fields and read only when launchNext runs after progress reaches 100. If the
 * activity is paused at that moment, isNeedLaunchNext defers the launch until onResume.
 */
package com.selmeza.ufoacelerator.ui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel
import com.selmeza.ufoacelerator.ui.cool.TempViewModel
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.utils.Images
import kotlinx.android.synthetic.main.activity_scan.*
import javax.inject.Inject

class ScanActivity : ParentActivity() {

    companion object {

        private val KEY_TYPE = "type"

        /**
         * Passing BATTERY_PROTECTION selects the battery flow; any other value selects the
         * temperature flow.
         */
        fun makeIntent(activity: Activity, type: Int): Intent {
            val intent = Intent(activity, ScanActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created only in the battery branch, so initObservers reaches it through ?.let.
     */
    private var getAppsViewModel: GetAppsViewModel? = null
    /**
     * Assigned in both branches that call initObservers; the branch that finishes early never sets
     * or reads it.
     */
    private lateinit var progressViewModel: ProgressViewModel
    /**
     * Created only in the temperature branch; stays null for the battery flow.
     */
    private var tempViewModel: TempViewModel? = null

    // 2 - battery scan, anything else - temperature check
    private var type = 2
    /**
     * True between onResume and onPause; launchNext starts another screen only while this is set.
     */
    private var isResume = false
    /**
     * Set when progress finished while paused, so onResume runs launchNext once and clears it.
     */
    private var isNeedLaunchNext = false
    /**
     * An empty list at launch time sends the user to SuccessActivity with "0" instead of the list
     * screen.
     */
    private var apps: ArrayList<AppItem> = ArrayList()
    /**
     * Used if no temperature arrives before progress ends, so 36 is then passed on.
     */
    private var currentTemperature = 36f

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)

        super.onCreate(savedInstanceState)

        // Keeps the current value when the extra is absent.
        type = intent.getIntExtra(KEY_TYPE, type)

        if (type == BATTERY_PROTECTION) {
            // When battery extension is not needed, the scan is skipped and the success screen
            // opens at once with "0".
            if (keyStorage.isNeedBatteryExtend) {
                setContentView(R.layout.activity_scan)
                getAppsViewModel = ViewModelProviders.of(this, viewModelFactory).get(GetAppsViewModel::class.java)
                progressViewModel =
                    ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)

                ivBack.setOnClickListener { onBackPressed() }
                tvTitle.setText(R.string.batt_title)
                tvStatus.setText(R.string.batt_scan)
                Images.loadImageFromRes(ivImage, R.drawable.battery)
                initObservers()
            } else {
                startActivity(SuccessActivity.makeIntent(this, BATTERY_PROTECTION, 0.toString()))
                finish()
            }
        } else {
            setContentView(R.layout.activity_scan)
            ivBack.setOnClickListener { onBackPressed() }
            tvTitle.setText(R.string.temp_title)
            tvStatus.setText(R.string.temp_checking)
            Images.loadImageFromRes(ivImage, R.drawable.thermometer)
            tempViewModel = ViewModelProviders.of(this, viewModelFactory).get(TempViewModel::class.java)
            progressViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)
            initObservers()
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launchNext()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    // Opens the result screen, or postpones it until the activity is resumed
    private fun launchNext() {
        if (isResume) {
            if (type == BATTERY_PROTECTION) {
                if (apps.size == 0) {
                    startActivity(SuccessActivity.makeIntent(this, BATTERY_PROTECTION, 0.toString()))
                } else {
                    startActivity(BatteryProtectionListActivity.makeIntent(this, apps))
                }
            } else {
                // toInt truncates, e.g. 41.9f becomes "41".
                startActivity(SuccessActivity.makeIntent(this, CPU, currentTemperature.toInt().toString()))
            }
            // Finishing removes the scan screen so Back does not return to it.
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    private fun initObservers() {
        getAppsViewModel?.let {
            it.getAppsLiveData().observe(this, Observer { list ->
                apps.clear()
                apps.addAll(list)
            })
        }

        progressViewModel.progressLiveData.observe(this, Observer { progress ->
            pb.progress = progress
            tvPercent.text = progress.toString() + "%"
            val layoutParams = tvPercent.layoutParams as ConstraintLayout.LayoutParams
            // Maps progress 0..100 to a bias of 0.0..1.0 so the label slides along the bar, e.g.
            // 45 gives 0.45.
            layoutParams.horizontalBias = (progress * 0.01).toFloat()
            tvPercent.layoutParams = layoutParams

            // Only an emission exactly equal to 100 triggers the launch.
            if (progress == 100) {
                launchNext()
            }
        })

        tempViewModel?.let {
            it.tempCpuLiveData.observe(this, Observer<Float> { f ->
                currentTemperature = f
            })
        }

        // Progress starts only after all observers are registered.
        progressViewModel.loadProgress(100)
    }

    override fun getTitleForAnalityc(): String {
        return "Батарея. Cкан"
    }
}
