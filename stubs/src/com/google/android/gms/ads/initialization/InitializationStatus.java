// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms:play-services-ads):
// handed to OnInitializationCompleteListener; the app reads nothing from it, so it holds nothing.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
