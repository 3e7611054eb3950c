package co.dratania.yieldmonk.appopen

import com.google.android.gms.ads.LoadAdError

/**
 * Both callbacks default to no-ops, so subclasses override only the events they handle.
 */
abstract class YAppOpenAdLoadCallback {

    /**
     * Called when an ad is successfully loaded via the YieldMonk mediation system.
     *
     * @param ad The loaded App Open ad wrapper.
     */
    open fun onAdLoaded(ad: YAppOpenAd) {}

    /**
     * Called when ad loading fails.
     *
     * @param error The final error encountered.
     */
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
