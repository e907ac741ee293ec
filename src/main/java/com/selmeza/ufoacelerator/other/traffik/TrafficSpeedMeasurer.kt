/*
 * Turns the cumulative byte counters of TrafficStats into upload and download speeds.
 * startMeasuring records a baseline and schedules a runnable on the main looper. Every interval,
 * that runnable reads the counters, divides the growth since the previous reading by the elapsed
 * time, passes both speeds to the listener, and posts itself again. The last* fields carry each
 * reading into the next one. stopMeasuring only cancels the runnable, and removeListener only
 * silences it.
 */
package com.selmeza.ufoacelerator.other.traffik

import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Samples the device's TrafficStats totals once a second and reports the difference to the last
 * sample as bytes per second. An unsupported reading (-1) counts as 0.
 */
class TrafficSpeedMeasurer(private val trafficType: TrafficType) {

    /**
     * MOBILE reads only the mobile-network counters; ALL reads the totals over every interface.
     */
    enum class TrafficType {
        MOBILE, ALL
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ITrafficSpeedListener? = null
    private var lastTimeReading = 0L
    private var lastUpBytes = 0L
    private var lastDownBytes = 0L

    private val measureRunnable = object : Runnable {
        override fun run() {
            measure()
            handler.postDelayed(this, SAMPLE_INTERVAL)
        }
    }

    fun registerListener(listener: ITrafficSpeedListener) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    /**
     * The first sample only sets the baseline; speeds follow one interval later.
     */
    fun startMeasuring() {
        // Removing first keeps a second start from running two loops at once.
        handler.removeCallbacks(measureRunnable)
        readBaseline()
        handler.postDelayed(measureRunnable, SAMPLE_INTERVAL)
    }

    fun stopMeasuring() {
        handler.removeCallbacks(measureRunnable)
    }

    private fun readBaseline() {
        lastTimeReading = SystemClock.elapsedRealtime()
        lastUpBytes = upBytes()
        lastDownBytes = downBytes()
    }

    private fun measure() {
        val time = SystemClock.elapsedRealtime()
        val up = upBytes()
        val down = downBytes()
        val elapsed = time - lastTimeReading
        // Guards the division: two readings in the same millisecond skip the report but still move
        // the baseline.
        if (elapsed > 0) {
            // For example, 2048 bytes over 1000 ms gives 2048 bytes per second.
            val upSpeed = (up - lastUpBytes) * 1000.0 / elapsed
            val downSpeed = (down - lastDownBytes) * 1000.0 / elapsed
            listener?.onTrafficSpeedMeasured(upSpeed, downSpeed)
        }
        lastTimeReading = time
        lastUpBytes = up
        lastDownBytes = down
    }

    private fun upBytes(): Long = supported(
        if (trafficType == TrafficType.ALL) TrafficStats.getTotalTxBytes() else TrafficStats.getMobileTxBytes()
    )

    private fun downBytes(): Long = supported(
        if (trafficType == TrafficType.ALL) TrafficStats.getTotalRxBytes() else TrafficStats.getMobileRxBytes()
    )

    /**
     * TrafficStats.UNSUPPORTED is an Int, so it is widened before comparing with the Long counter.
     */
    private fun supported(bytes: Long): Long = if (bytes == TrafficStats.UNSUPPORTED.toLong()) 0 else bytes

    companion object {
        const val SAMPLE_INTERVAL = 1000L
    }
}
