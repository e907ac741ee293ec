// Stand-in for Google Mobile Ads' MediaContent (com.google.android.gms:play-services-ads): the
// main media of a native ad. Here it is a still image only, which MediaView draws.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public final class MediaContent {

    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
