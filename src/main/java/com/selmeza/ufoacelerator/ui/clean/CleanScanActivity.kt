/*
 * Shows a scanning screen while three file groups (cache, APK, temp) load through
 * CleanScanViewModel and ProgressViewModel animates three progress bars, then moves on to the next
 * screen. Every LiveData observer stores its value in a field and calls launch(). launch() goes
 * ahead only once all three groups are present and all three progress values equal 100. The move
 * happens at most once, guarded by isLaunched, and waits for onResume through isNeedLaunchNext if
 * the activity is not in the foreground. A 15 second fallback forces all progress values to 100,
 * so the progress condition is met even if the animations stall.
 */
package com.selmeza.ufoacelerator.ui.clean

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils

import javax.inject.Inject

class CleanScanActivity : ParentActivity() {
    /**
     * True between onResume and onPause; launch() only starts another activity while this holds.
     */
    private var isResume = false
    /**
     * Set when launch() finds everything ready while paused, so onResume can try again.
     */
    private var isNeedLaunchNext = false
    /**
     * Stops launch() from opening the next screen twice, since several observers can call it after
     * everything is done.
     */
    private var isLaunched = false

    /**
     * Holds the delayed progress starts and the fallback; onDestroy clears it so none of them runs
     * on a destroyed activity.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_clean_scan)
        isNeedLaunchMainIfRoot = true
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CleanScanViewModel::class.java)
        progressViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)
        initUI()
        initObservers()
    }

    override fun onResume() {
        super.onResume()

        isResume = true
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launch()
        }
    }

    override fun onPause() {
        super.onPause()

        isResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun initUI() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvTitle).setText(R.string.cleaner_title)
    }

    private fun initObservers() {
        viewModel.filesGroupApkLiveData.observe(this, Observer {
            filesGroupApk = it
            launch()
        })
        viewModel.filesGroupCacheLiveData.observe(this, Observer {
            filesGroupCache = it
            launch()
        })
        viewModel.filesGroupTempLiveData.observe(this, Observer {
            filesGroupTemp = it
            launch()
        })
        viewModel.sizeLiveData.observe(this, Observer {
            // Value and unit are split so the unit can be drawn in a smaller size
            val strings = MemoryUtils.humanReadableByteCount(it, true).split(" ")
            val sb = StringBuilder()
            sb.append(strings[0])
            val i = sb.length
            sb.append(strings[1])
            val spannableText = SpannableStringBuilder(sb)
            spannableText.setSpan(
                AbsoluteSizeSpan(30, true),
                i,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<AppCompatTextView>(R.id.tvSize).setText(spannableText)
        })

        // Bars pb, pb2 and pb3 feed the cache, APK and temp progress fields in that order.
        progressViewModel.progressLiveData.observe(this, Observer {
            findViewById<ProgressBar>(R.id.pb).progress = it
            filesGroupCacheProgress = it
            launch()
        })
        progressViewModel.progress2LiveData.observe(this, Observer {
            findViewById<ProgressBar>(R.id.pb2).progress = it
            filesGroupApkProgress = it
            launch()
        })
        progressViewModel.progress3LiveData.observe(this, Observer {
            findViewById<ProgressBar>(R.id.pb3).progress = it
            filesGroupTempProgress = it
            launch()
        })

        viewModel.loadProgress()
        viewModel.loadFilesGroupCache()
        viewModel.loadFilesGroupApk()
        viewModel.loadFilesGroupTemp()

        // The three bars start one second apart, and each counts up to 100.
        progressViewModel.loadProgress(100, number = 1)

        handler.postDelayed({
            progressViewModel.loadProgress(100, number = 2)
        }, 1000)

        handler.postDelayed({
            progressViewModel.loadProgress(100, number = 3)
        }, 2000)

        // Fallback: force completion if the progress animations never reach the end
        handler.postDelayed({
            filesGroupCacheProgress = 100
            filesGroupApkProgress = 100
            filesGroupTempProgress = 100
            launch()
        }, 15000)
    }

    private fun launch() {
        // Copying into locals lets the null checks smart-cast, which the mutable properties would
        // not allow.
        val cacheGroup = filesGroupCache
        val apkGroup = filesGroupApk
        val tempGroup = filesGroupTemp
        if (cacheGroup != null && apkGroup != null && tempGroup != null) {
            if (filesGroupCacheProgress == 100 &&
                filesGroupApkProgress == 100 &&
                filesGroupTempProgress == 100 &&
                !isLaunched
            ) {
                if (isResume) {
                    isLaunched = true

                    val size = cacheGroup.fileSize + apkGroup.fileSize + tempGroup.fileSize

                    // An empty scan skips the file list and goes straight to the success screen,
                    // passing "0" as the size text.
                    if (size == 0L){
                        startActivity(SuccessActivity.makeIntent(this, CLEAN, size.toString()))
                    } else {
                        startActivity(Intent(this, CleanFilesActivity::class.java))
                    }

                    // Finishing removes the scan screen from the back stack, so Back does not
                    // return to it.
                    finish()
                } else {
                    // onResume will clear this flag and call launch() again.
                    isNeedLaunchNext = true
                }
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var progressViewModel: ProgressViewModel
    private lateinit var viewModel: CleanScanViewModel
    /**
     * Set by the observers; each stays null until its group's first value arrives, and launch()
     * waits for all three.
     */
    var filesGroupCache: FilesGroup?= null
    var filesGroupApk: FilesGroup?= null
    var filesGroupTemp: FilesGroup?= null

    /**
     * Set by the progress observers or the fallback; launch() requires exactly 100 in each.
     */
    var filesGroupCacheProgress = 0
    var filesGroupApkProgress = 0
    var filesGroupTempProgress = 0

    override fun getTitleForAnalityc(): String {
        return "Память. Скан"
    }
}
