// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads): the load
// events of an AdLoader that are not the ad itself; only the failure is used here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
