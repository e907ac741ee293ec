// Stand-in for AppLovin's AppLovinSdkUtils (com.applovin:applovin-sdk); only the member the app
// calls: runOnUiThread posts the runnable to the main Looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
