/*
 * Pairs a NativeAd with a view count and index; equality compares all three.
 */
package com.selmeza.ufoacelerator.model

import com.google.android.gms.ads.nativead.NativeAd

data class NativeAdWrapper(
    var countView: Int = 0,
    var nativeAd: NativeAd,
    var index: Int
)
