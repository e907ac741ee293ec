/*
 * Receives traffic speed measurements and forwards them to the UI thread as a SpeedUpdateRunnable,
 * which reaches the activity through this listener.
 */
package com.selmeza.ufoacelerator.ui.main

import com.applovin.sdk.AppLovinSdkUtils
import com.selmeza.ufoacelerator.other.traffik.ITrafficSpeedListener

internal class MainTrafficSpeedListener(val activity: MainActivity) : ITrafficSpeedListener {
    override fun onTrafficSpeedMeasured(upStream: Double, downStream: Double) {
        AppLovinSdkUtils.runOnUiThread(SpeedUpdateRunnable(this, upStream, downStream))
    }
}
