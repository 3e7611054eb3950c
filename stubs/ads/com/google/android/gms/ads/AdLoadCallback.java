/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
