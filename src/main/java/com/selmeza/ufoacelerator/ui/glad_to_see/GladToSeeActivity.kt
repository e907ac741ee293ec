/*
 * Reveals the ad screen's scroll view only after both a native ad and an interstitial ad have
 * settled, with a failed load counting as settled. Each load callback sets its flag and calls
 * checkCanShowAd, which does nothing until both flags are true. Once both are true, it shows the
 * scroll view if a native ad arrived, or else clears ApplicationObserver.IS_NEED_SHOW_INTERSITIAL
 * and closes the screen. Lifecycle methods pass resume state to AdHelper and release the ad on
 * destroy.
 */
package com.selmeza.ufoacelerator.ui.glad_to_see

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.google.android.gms.ads.nativead.NativeAd
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.InterCallback
import com.selmeza.ufoacelerator.other.ad.NativeCallBack
import com.selmeza.ufoacelerator.ui.parent.ParentActivity

class GladToSeeActivity : ParentActivity(), NativeCallBack, InterCallback {

    private var nativeAd: NativeAd? = null

    /**
     * Set on success and on failure alike, so it means the interstitial request has finished, not
     * that an ad is ready.
     */
    private var interLoaded = false
    private var nativeLoaded = false

    private var adHelper: AdHelper = AdHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_glad_to_see)

        isReopenEnabled = false

        adHelper.initNative(this, this)
        adHelper.initInterAds(this, this)
    }

    override fun onInterLoaded() {
        interLoaded = true
        checkCanShowAd()
    }

    override fun onInterFailed() {
        interLoaded = true
        checkCanShowAd()
    }

    fun close(v: View) {
        adHelper.setCanShowInterAfterLoading(true)

        if (adHelper.isInterLoaded()) {
            adHelper.showLoadedAd(this)
        }

        // Finishes whether or not an interstitial was shown.
        finish()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    private fun checkCanShowAd() {
        // Example: the native ad fails first, so nativeLoaded is true but nothing happens yet;
        // when the interstitial settles, nativeAd is still null and the screen closes.
        if (interLoaded && nativeLoaded) {
            if (nativeAd != null) {
                val sv = findViewById<ScrollView>(R.id.sv)
                sv.visibility = View.VISIBLE
            } else {
                ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
                finish()
            }
        }
    }

    override fun onNativeLoaded(nativeAd: NativeAd) {
        super.onNativeLoaded(nativeAd)

        val layoutInf = layoutInflater
        val nativeAdContainer = findViewById<RelativeLayout>(R.id.rlAd)
        AdHelper.populateNativeAdView(layoutInf, nativeAd, nativeAdContainer, 1)

        // Stored before checkCanShowAd runs, because that method treats a null nativeAd as a
        // failed native load.
        this.nativeAd = nativeAd
        nativeLoaded = true
        checkCanShowAd()
    }

    override fun onNativeFailed() {
        super.onNativeFailed()
        nativeLoaded = true
        checkCanShowAd()
    }

    override fun getTitleForAnalityc(): String {
        return "Реопен"
    }

    override fun onResume() {
        super.onResume()
        adHelper.setResume(true, this)
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
    }

    override fun onPause() {
        super.onPause()
        adHelper.setResume(false, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // This activity holds the only reference shown here to the loaded native ad, so it is
        // destroyed along with AdHelper.
        nativeAd?.destroy()
        adHelper.destroy()
    }
}
