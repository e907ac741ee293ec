// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads): the
// request passed to a load. With no ad server there is nothing to target, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
