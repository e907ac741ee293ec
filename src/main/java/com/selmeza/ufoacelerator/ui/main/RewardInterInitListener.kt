/*
 * When ad SDK initialization completes, sets isNeedReward, then takes one of two paths based on
 * interType.
 */
package com.selmeza.ufoacelerator.ui.main

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal class RewardInterInitListener(val activity: MainActivity) : OnInitializationCompleteListener {

    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        // Load ads
        activity.isNeedReward = true
        if (activity.keyStorage.interType == 0)  {
            // Requires a Looper on the calling thread, since the !! throws otherwise; the reward
            // is applied one second later.
            Handler(Looper.myLooper()!!).postDelayed(RewardInterDelayedRunnable(this), 1000)
        } else {
            // Any nonzero interType requests an interstitial instead, with the activity receiving
            // its callbacks.
            activity.adHelper.setCanShowInterAfterLoading(true)
            activity.adHelper.initInterAds(activity, activity)
        }
    }

}
