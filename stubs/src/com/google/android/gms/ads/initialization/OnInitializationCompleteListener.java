// Stand-in for Google Mobile Ads' OnInitializationCompleteListener
// (com.google.android.gms:play-services-ads): a single-method Java interface, so Kotlin's
// `MobileAds.initialize(this) { .. }` compiles.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
