// Stand-in for Google Mobile Ads' ad listener: never called, as no ad is served here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
