package co.dratania.yieldmonk.interstitial

import com.google.android.gms.ads.LoadAdError

/**
 * Both callbacks default to no-ops, so subclasses override only what they need.
 */
abstract class YInterstitialAdLoadCallback {

    /**
     * Called when an ad fails to load.
     *
     * @param error The error details.
     */
    open fun onAdFailedToLoad(error: LoadAdError) {}

    /**
     * Called when an ad successfully loads.
     *
     * @param ad The YInterstitialAd instance that contains the loaded ad.
     */
    open fun onAdLoaded(ad: YInterstitialAd) {}
}
