// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms:play-services-ads) for native
// ads. There is no ad server: loadAd(..) answers at once, posted to the main Looper, with a plain
// placeholder NativeAd (fixed texts, solid colour icon and media). It fails only when the loader
// was built without forNativeAd(..), as there is then no format to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {

    private static final String PLACEHOLDER_HEADLINE = "Placeholder ad";
    private static final String PLACEHOLDER_BODY = "No ad server is used; this ad is a stand-in.";
    private static final String PLACEHOLDER_CALL_TO_ACTION = "Open";

    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(new NativeAd(
                        PLACEHOLDER_HEADLINE,
                        PLACEHOLDER_BODY,
                        PLACEHOLDER_CALL_TO_ACTION,
                        new NativeAd.Image(new ColorDrawable(Color.GRAY)),
                        new MediaContent(new ColorDrawable(Color.LTGRAY))));
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(0, "no ad format requested"));
            }
        });
    }

    public static final class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdLoadedListener, adListener);
        }
    }
}
