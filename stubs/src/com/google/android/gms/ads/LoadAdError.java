// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads): why a
// load failed, given to the failure callbacks of AdListener and InterstitialAdLoadCallback.
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
