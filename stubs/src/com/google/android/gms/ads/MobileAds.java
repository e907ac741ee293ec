// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads). There is
// no ad server here, so there is nothing to set up: initialize(..) reports completion at once, on
// the calling thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
