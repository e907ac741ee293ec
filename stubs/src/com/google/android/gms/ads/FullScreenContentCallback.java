// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms:play-services-ads):
// told when a full-screen ad (InterstitialAd) has been shown and when it has been dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
