/*
 * Reports a loaded native ad wrapper or a failure; unlike NativeCallBack, implementers must handle
 * both outcomes.
 */
package com.selmeza.ufoacelerator.other.ad

import com.selmeza.ufoacelerator.model.NativeAdWrapper

interface OnNativeAdWrapperCallback {
    fun onNativeWrapperLoaded(nativeAdWrapper: NativeAdWrapper)
    fun onNativeWrapperFailed()
}
