/*
 * Shows the result screen after a task finishes: two fragments in sequence, an optional
 * interstitial and two native ads. onCreate reads type and extra from the intent built by
 * makeIntent, counts the finish in keyStorage and shows SuccessStartFragment, which also starts ad
 * loading. For non-premium users an interstitial loads after one second, and closing it calls
 * launchUfo. Premium users reach launchUfo after three seconds. launchUfo reveals the back button:
 * its first tap swaps to SuccessFragment and its second closes the screen.
 */
package com.selmeza.ufoacelerator.ui.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.InterCallback
import com.selmeza.ufoacelerator.other.ad.NativeCallBack
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import javax.inject.Inject

class SuccessActivity : ParentActivity(), InterCallback,
    SuccessStartFragment.OnFragmentListener {

    /**
     * Ad for SuccessStartFragment, while native2 is for SuccessFragment; both are destroyed in
     * onDestroy.
     */
    private var native1: NativeAd? = null
    private var native2: NativeAd? = null
    private var adHelper1 = AdHelper(true)
    private var adHelper2 = AdHelper()
    private val handler = Handler()
    /**
     * Compared with SPEED_UP, CLEAN, BATTERY_PROTECTION and CPU to pick the title; 3 is used when
     * the intent has no type.
     */
    private var type = 3
    private var extra = ""
    /**
     * START until the first showNext, then FINISH; the next showNext closes the activity.
     */
    private var stage = START

    @Inject
    lateinit var dataRepository: DataRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sucess)
        isNeedLaunchMainIfRoot = true

        type = intent.getIntExtra(KEY_TYPE, type)
        // The !! throws if the extra is absent; makeIntent always puts it.
        extra = intent.getStringExtra(KEY_EXTRA)!!

        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
        // Incremented on every onCreate, including when the activity is recreated.
        keyStorage.countFinish = keyStorage.countFinish + 1
        initUI()
    }

    private fun initUI() {
        // Hidden until launchUfo, so the user cannot leave before the interstitial closes or the
        // premium delay ends.
        findViewById<ImageView>(R.id.ivBack).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { showNext() }
        showStartFragment()

        val title = findViewById<TextView>(R.id.tvTitle)
        // A type matching none of the four keeps the title set in the layout.
        when (type) {
            SPEED_UP -> title.setText(R.string.rocket_title)
            CLEAN -> title.setText(R.string.cleaner_title)
            BATTERY_PROTECTION -> title.setText(R.string.batt_title)
            CPU -> title.setText(R.string.temp_title)
        }

        dataRepository.isNeedUpdateHealth = true
    }

    private fun showStartFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                SuccessStartFragment.newInstance(type, extra), SuccessStartFragment.TAG
            )
            .commit()
        initAd()
    }

    private fun showNext() {
        if (stage == START) {
            stage = FINISH
            val status: String
            if (supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) != null) {
                val fr = supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) as SuccessStartFragment
                // The start fragment's status is passed on to SuccessFragment; if that fragment is
                // gone, an empty status is used.
                status = fr.getStatus()
            } else {
                status = ""
            }
            val fr = SuccessFragment.newInstance(status)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fr, SuccessFragment.TAG)
                .commit()
            if (native2 != null) {
                // Handed straight to the new instance because the commit runs later, so a lookup
                // by tag would not find it yet. If native2 loads afterwards, its callback finds
                // the fragment by tag.
                fr.nativeLoaded(native2!!)
            }
        } else {
            // Because onBackPressed is overridden empty, this call is the only path that closes
            // the activity.
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells adHelper1 the activity is in the foreground; onPause clears it.
        adHelper1.setResume(true, this)
    }

    override fun onPause() {
        super.onPause()
        adHelper1.setResume(false, this)
    }

    protected fun initAd() {
        if (keyStorage.isPremium) {
            // Premium users skip all ad loading and reach the UFO step after a fixed 3000 ms.
            handler.postDelayed({ launchUfo() }, 3000)
        } else {
            handler.postDelayed({
                // This activity is both the context and the InterCallback, so closing the ad
                // reaches onInterClosed.
                adHelper1.initInterAds(
                    this@SuccessActivity,
                    this@SuccessActivity
                )
            }, 1000)
            adHelper1.initNative(
                this,
                object :
                    NativeCallBack {
                    override fun onNativeLoaded(nativeAd: NativeAd) {
                        super.onNativeLoaded(nativeAd)
                        native1 = nativeAd
                        // The ad goes to the start fragment only if it is present; either way it
                        // stays in native1 so it can be destroyed.
                        if (supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) != null) {
                            val fr = supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) as SuccessStartFragment
                            fr.nativeLoaded(nativeAd)
                        }
                    }
                })
            adHelper2.initNative(
                this,
                object :
                    NativeCallBack {
                    override fun onNativeLoaded(nativeAd: NativeAd) {
                        super.onNativeLoaded(nativeAd)
                        native2 = nativeAd
                        // If SuccessFragment does not exist yet, showNext hands native2 over when
                        // it creates it.
                        if (supportFragmentManager.findFragmentByTag(SuccessFragment.TAG) != null) {
                            val fr = supportFragmentManager.findFragmentByTag(SuccessFragment.TAG) as SuccessFragment
                            fr.nativeLoaded(nativeAd)
                        }
                    }
                })
        }
    }

    override fun onCloseClick() {
        showNext()
    }

    override fun onInterClosed() {
        super.onInterClosed()
        // In the non-premium path, closing the interstitial is what reveals the back button.
        launchUfo()
    }

    private fun launchUfo() {
        findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) != null) {
            val fr = supportFragmentManager.findFragmentByTag(SuccessStartFragment.TAG) as SuccessStartFragment
            fr.launchUfo()
        }
    }

    override fun getTitleForAnalityc(): String? {
        return null
    }

    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending delayed launchUfo or initInterAds so they cannot run after destroy.
        handler.removeCallbacksAndMessages(null)
        adHelper1.destroy()
        adHelper2.destroy()
        if (native1 != null) {
            native1!!.destroy()
        }
        if (native2 != null) {
            native2!!.destroy()
        }
    }

    companion object {
        private val KEY_TYPE = "type"
        private val KEY_EXTRA = "extra"

        private const val START = 1
        private const val FINISH = 2

        /**
         * Builds the intent onCreate expects: an int type and a non-null extra string.
         */
        fun makeIntent(activity: Activity, type: Int, extra: String): Intent {
            val intent = Intent(activity, SuccessActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_EXTRA, extra)
            return intent
        }
    }
}
