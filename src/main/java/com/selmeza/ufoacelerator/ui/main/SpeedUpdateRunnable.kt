/*
 * Writes formatted speeds to two upload and two download labels, passing the activity's inBits
 * flag to NetworkUtils.parseSpeed. The measured values are used only while the status is SUCCESS;
 * otherwise zero is written. Both upload labels always receive the same text, and so do both
 * download labels.
 */
package com.selmeza.ufoacelerator.ui.main

import android.widget.TextView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.vpn.VPNStatus
import com.selmeza.ufoacelerator.utils.NetworkUtils

internal class SpeedUpdateRunnable(
        private val listener: MainTrafficSpeedListener,
        private val upStream: Double,
        private val downStream: Double
    ) : Runnable {

    override fun run() {
        // findViewById returns null when the current layout has no tvUpload view, and then nothing
        // is written.
        if (listener.activity.findViewById<TextView>(R.id.tvUpload) != null) {
            // With the constant on the left, a null status compares false and falls through to the
            // zero branch.
            if (VPNStatus.SUCCESS == listener.activity.status) {
                listener.activity.tvUpload1.text = NetworkUtils.parseSpeed(upStream, listener.activity.inBits)
                listener.activity.tvUpload2.text = NetworkUtils.parseSpeed(upStream, listener.activity.inBits)
                listener.activity.tvDown1.text = NetworkUtils.parseSpeed(downStream, listener.activity.inBits)
                listener.activity.tvDown2.text = NetworkUtils.parseSpeed(downStream, listener.activity.inBits)
            } else {
                // Zero is formatted through the same parseSpeed call, so inactive labels keep the
                // same unit style instead of showing stale speeds.
                listener.activity.tvUpload1.text = NetworkUtils.parseSpeed(0.0, listener.activity.inBits)
                listener.activity.tvUpload2.text = NetworkUtils.parseSpeed(0.0, listener.activity.inBits)
                listener.activity.tvDown1.text = NetworkUtils.parseSpeed(0.0, listener.activity.inBits)
                listener.activity.tvDown2.text = NetworkUtils.parseSpeed(0.0, listener.activity.inBits)
            }
        }
    }
}
