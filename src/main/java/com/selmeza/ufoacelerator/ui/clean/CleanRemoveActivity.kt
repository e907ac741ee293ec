/*
 * Shows a running count of the bytes being cleaned, driven by ProgressViewModel, and then opens
 * SuccessActivity with the CLEAN type and the total size. The size arrives as a Long extra that
 * makeIntent sets. If progress reaches 0 while the activity is paused, launchNext only sets
 * isNeedLaunchNext, and onResume later carries out the deferred navigation. This way
 * SuccessActivity is started only from the foreground.
 */
package com.selmeza.ufoacelerator.ui.clean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils
import javax.inject.Inject

class CleanRemoveActivity : ParentActivity() {

    companion object {
        fun makeIntent(activity: Activity, size: Long) : Intent {
            val intent = Intent(activity, CleanRemoveActivity::class.java)
            intent.putExtra(KEY_SIZE, size)
            return intent
        }

        const val KEY_SIZE = "size"
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Total bytes read from the intent, or 0 if the extra is missing.
     */
    private var size = 0L
    private lateinit var progressViewModel: ProgressViewModel
    /**
     * isResume tracks the foreground state between onResume and onPause; isNeedLaunchNext
     * remembers a navigation requested while paused.
     */
    private var isResume = false
    private var isNeedLaunchNext = false

    override fun getTitleForAnalityc() = "Память. Очистка"

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_remove)
        isNeedLaunchMainIfRoot = true
        progressViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)

        size = intent.getLongExtra(KEY_SIZE, 0)

        findViewById<TextView>(R.id.tvTitle).setText(R.string.cleaner_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        initObservers()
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

    private fun initObservers() {
        progressViewModel.progressLiveData.observe(this, Observer {
            // Long division runs first, so the value is size/100 rounded down, times the progress
            // value. For example, size 1050 and progress 50 give 10 * 50 = 500 bytes, and progress
            // 0 gives 0.
            val currentSize: Long = size / 100 * it
            val split = MemoryUtils.humanReadableByteCount(currentSize, true).split(" ")
            val spannable = SpannableStringBuilder()
            spannable.append(split[0])
            val spanStart = spannable.length
            spannable.append(split[1])
            spannable.setSpan(AbsoluteSizeSpan(30, true), spanStart, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<AppCompatTextView>(R.id.tvSize).setText(spannable)
            // A progress value of 0 is treated as the end and triggers navigation.
            if (it == 0) {
                launchNext()
            }
        })
        // Progress loading is requested once the observer is in place.
        progressViewModel.loadProgress(100, true)
    }

    // Waits for onResume when the activity is not in the foreground
    private fun launchNext() {
        if (isResume) {
            // The total size is passed on as its decimal string, not the shown formatted value.
            startActivity(SuccessActivity.makeIntent(this, CLEAN, size.toString()))
            finish()
        } else isNeedLaunchNext = true
    }
}
