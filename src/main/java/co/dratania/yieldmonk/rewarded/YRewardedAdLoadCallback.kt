package co.dratania.yieldmonk.rewarded

import com.google.android.gms.ads.LoadAdError

/**
 * Both methods do nothing by default, so override only the ones you need.
 */
abstract class YRewardedAdLoadCallback {
    /** Called when an ad request failed. */
    open fun onAdFailedToLoad(error: LoadAdError) {}

    /** Called when an ad request loaded successfully and is ready to use. */
    open fun onAdLoaded(ad: YRewardedAd) {}
}
