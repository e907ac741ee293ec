// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms:play-services-ads): the assets
// of one native ad (headline, body, call to action, icon, media). AdLoader creates them; destroy()
// releases the image assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public final class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private Image icon;
    private MediaContent mediaContent;

    /**
     * Google's NativeAd is abstract and made only by the SDK, but this stub takes its assets
     * through a public constructor.
     */
    public NativeAd(String headline, String body, String callToAction, Image icon, MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.mediaContent = mediaContent;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
        icon = null;
        mediaContent = null;
    }

    public static final class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
