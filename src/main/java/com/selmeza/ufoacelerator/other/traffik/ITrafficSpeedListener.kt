package com.selmeza.ufoacelerator.other.traffik

/**
 * Receives the measured speeds in bytes per second.
 */
interface ITrafficSpeedListener {
    fun onTrafficSpeedMeasured(upStream: Double, downStream: Double)
}
