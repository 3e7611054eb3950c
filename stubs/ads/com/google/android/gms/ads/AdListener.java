/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdOpened() {}

    public void onAdClicked() {}

    public void onAdClosed() {}
}
