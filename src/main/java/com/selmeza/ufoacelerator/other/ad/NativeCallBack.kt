/*
 * Receives the result of a native ad load; both handlers default to doing nothing, so implementers
 * override only what they need.
 */
package com.selmeza.ufoacelerator.other.ad

import com.google.android.gms.ads.nativead.NativeAd

interface NativeCallBack {
    fun onNativeLoaded(nativeAd: NativeAd) {}
    fun onNativeFailed() {}

}
