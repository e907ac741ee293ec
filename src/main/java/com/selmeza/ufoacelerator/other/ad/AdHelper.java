package com.selmeza.ufoacelerator.other.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selmeza.ufoacelerator.R;
import com.selmeza.ufoacelerator.utils.YandexHelper;
import com.selmeza.ufoacelerator.utils.YandexHelperKt;

/**
 * Loads one interstitial and native ads for a screen. Written in Java as a bean, so Kotlin callers
 * use both the property form (canShowInterAfterLoading, interStatus, interCallback) and the
 * getter/setter form.
 * <p>
 * canShowInterAfterLoading decides whether a loaded interstitial is shown at once (when the screen
 * is resumed, otherwise on the next setResume(true, ..)), or kept until showLoadedAd is called.
 */
public class AdHelper {

    private static final String TAG = AdHelper.class.getSimpleName();

    /**
     * 0 while nothing is loaded (not asked yet, loading, or already shown), 1 loaded, 2 failed.
     */
    private int interStatus = 0;

    private boolean canShowInterAfterLoading;

    private boolean isResume = false;

    private boolean isDestroyed = false;

    private InterstitialAd interstitialAd;

    private InterCallback interCallback;

    public AdHelper() {
        this(false);
    }

    public AdHelper(boolean canShowInterAfterLoading) {
        this.canShowInterAfterLoading = canShowInterAfterLoading;
    }

    public boolean getCanShowInterAfterLoading() {
        return canShowInterAfterLoading;
    }

    public void setCanShowInterAfterLoading(boolean canShowInterAfterLoading) {
        this.canShowInterAfterLoading = canShowInterAfterLoading;
    }

    public int getInterStatus() {
        return interStatus;
    }

    public InterCallback getInterCallback() {
        return interCallback;
    }

    /**
     * The callback is read when each event comes, so setting it to null silences later events.
     */
    public void setInterCallback(InterCallback interCallback) {
        this.interCallback = interCallback;
    }

    public boolean isInterLoaded() {
        return interStatus == 1 && interstitialAd != null;
    }

    /**
     * Loads an interstitial and reports through callback: onInterLoaded or onInterFailed, then,
     * once shown, onInterShowed and onInterClosed.
     */
    public void initInterAds(final Activity activity, InterCallback callback) {
        interCallback = callback;
        interStatus = 0;
        InterstitialAd.load(activity, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (isDestroyed) return;
                interstitialAd = ad;
                interStatus = 1;
                ad.setFullScreenContentCallback(fullScreenContentCallback);
                if (interCallback != null) interCallback.onInterLoaded();
                if (canShowInterAfterLoading && isResume) {
                    showLoadedAd(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (isDestroyed) return;
                Log.d(TAG, "interstitial failed: " + error);
                interStatus = 2;
                if (interCallback != null) interCallback.onInterFailed();
            }
        });
    }

    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            YandexHelper.INSTANCE.reportAboutAd(YandexHelperKt.getINTER_OPENED());
            if (isDestroyed) return;
            if (interCallback != null) interCallback.onInterShowed();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (isDestroyed) return;
            if (interCallback != null) interCallback.onInterClosed();
        }
    };

    /**
     * Shows the loaded interstitial, once: afterwards nothing is loaded until initInterAds runs
     * again.
     */
    public void showLoadedAd(Activity activity) {
        if (!isInterLoaded()) return;
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        interStatus = 0;
        YandexHelper.INSTANCE.reportAboutAd(YandexHelperKt.getINTERSTITIAL());
        ad.show(activity);
    }

    /**
     * Paired with the screen's onResume/onPause. Coming back shows an interstitial that loaded
     * while the screen was away, if it may be shown after loading.
     */
    public void setResume(boolean isResume, Activity activity) {
        this.isResume = isResume;
        if (isResume && canShowInterAfterLoading && isInterLoaded()) {
            showLoadedAd(activity);
        }
    }

    /**
     * Loads one native ad: callBack gets it through onNativeLoaded and owns it from then on, or
     * gets onNativeFailed.
     */
    public void initNative(Context context, final NativeCallBack callBack) {
        new AdLoader.Builder(context)
                .forNativeAd(nativeAd -> {
                    // Nobody is left to show or destroy it.
                    if (isDestroyed) {
                        nativeAd.destroy();
                        return;
                    }
                    callBack.onNativeLoaded(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (isDestroyed) return;
                        Log.d(TAG, "native failed: " + error);
                        callBack.onNativeFailed();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Drops the loaded interstitial and every callback still to come; native ads already handed
     * out stay with their holders.
     */
    public void destroy() {
        isDestroyed = true;
        interstitialAd = null;
        interStatus = 0;
        interCallback = null;
    }

    /**
     * Inflates R.layout.native_ad into container, replacing what it held, fills it from nativeAd
     * the same way AdHolder does and registers the ad. Type 1 shows the media as well; other types
     * (the dialogs and the success screens) show the compact card only.
     */
    public static void populateNativeAdView(LayoutInflater inflater, NativeAd nativeAd, ViewGroup container, int type) {
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ad, container, false);

        adView.setMediaView((MediaView) adView.findViewById(R.id.media));
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setBodyView(adView.findViewById(R.id.text));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (type != 1 || nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.GONE);
        } else {
            adView.getMediaView().setVisibility(View.VISIBLE);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        container.removeAllViews();
        container.addView(adView);
        adView.setNativeAd(nativeAd);

        YandexHelper.INSTANCE.reportAboutAd(YandexHelperKt.getNATIVE_OPENED());
    }
}
