/*
 * Shows a RAM scan screen whose percentage text follows progressLiveData, while the app list from
 * GetAppsViewModel is cached in appItems. When progress reports 100, it moves on to
 * RocketAppsActivity with those apps, or to SuccessActivity when the list is empty. If
 * keyStorage.isNeedScanRam is false, the scan is skipped and SuccessActivity opens at once. A
 * launch that arrives while the activity is paused is deferred through isNeedLaunchNext until
 * onResume.
 */
package com.selmeza.ufoacelerator.ui.rocket

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.utils.Images
import javax.inject.Inject

class RocketScanActivity: ParentActivity() {

    /**
     * Cleared and refilled on each apps emission, so launchNextActivity always sees the latest
     * list.
     */
    private var appItems = arrayListOf<AppItem>()

    /**
     * True only between onResume and onPause; launchNextActivity checks it before starting another
     * screen.
     */
    private var isResume = false
    /**
     * Records a launch requested while paused, so onResume can perform it exactly once.
     */
    private var isNeedLaunchNext = false

    private lateinit var viewModel: GetAppsViewModel
    private lateinit var progressViewModel: ProgressViewModel

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so viewModelFactory is initialised before the view models are
        // obtained below.
        applicationContext.let { (it as MyApp).component.inject(this) }
        super.onCreate(savedInstanceState)

        if (keyStorage.isNeedScanRam) {
            setContentView(R.layout.activity_rocket_scan)
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(GetAppsViewModel::class.java)
            progressViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)
            findViewById<TextView>(R.id.tvTitle).setText(R.string.rocket_title)
            findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
            Images.loadImageFromRes(findViewById<ImageView>(R.id.ivGif), R.drawable.circles)
            initObservers()
        } else {
            // The skip path reports SPEED_UP with a result of "0" and finishes, so this screen
            // does not stay on the back stack.
            startActivity(SuccessActivity.makeIntent(this, SPEED_UP, 0.toString()))
            finish()
        }
    }

    private fun initObservers() {
        viewModel.getAppsLiveData().observe(this, object : Observer<List<AppItem>>{
            override fun onChanged(t: List<AppItem>) {
                appItems.clear()
                appItems.addAll(t)
            }
        })

        progressViewModel.progressLiveData.observe(this, object : Observer<Int>{
            override fun onChanged(t: Int) {
                findViewById<AppCompatTextView>(R.id.tvPercent).text = "$t"
                // Only the exact value 100 moves on; for example, 99 just updates the text.
                if (t == 100) launchNextActivity()
            }
        })

        // The target passed here matches the 100 the progress observer waits for.
        progressViewModel.loadProgress(100)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (isNeedLaunchNext) {
            // The flag is cleared before launching so a later resume cannot start the next screen
            // a second time.
            isNeedLaunchNext = false
            launchNextActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    private fun launchNextActivity(){
        if (isResume) {
            if (appItems.size == 0)
                startActivity(SuccessActivity.makeIntent(this, SPEED_UP, 0.toString()))
            else
                startActivity(RocketAppsActivity.makeIntent(this, appItems))
            finish()
        } else {
            // The request is parked here and replayed by onResume instead of starting an activity
            // while paused.
            isNeedLaunchNext = true
        }
    }

    override fun getTitleForAnalityc() = "ОЗУ. Cкан"
}
