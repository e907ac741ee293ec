package com.selmeza.ufoacelerator.other.ad

/**
 * Events of one interstitial, loaded and shown by AdHelper. All four methods have empty default
 * bodies, so implementers override only the events they need.
 */
interface InterCallback {
    fun onInterLoaded() {}
    fun onInterShowed() {}
    fun onInterClosed() {}
    fun onInterFailed() {}
}
