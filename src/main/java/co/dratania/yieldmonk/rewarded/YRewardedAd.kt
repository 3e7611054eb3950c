/*
 * Loads a rewarded ad by trying ad networks one after another and wraps whichever loads behind one
 * show and callback surface. load waits for the remote config, reads the saved network list and
 * starts loadWithWaterfall at index 0. Each failed or skipped network calls loadWithWaterfall
 * again with the next index, and success hands the caller a YRewardedAd that holds one loaded ad.
 * AdMob and GAM ads use Google's FullScreenContentCallback directly. AppLovin events are turned
 * into those same callbacks when show attaches its listener, so callers can treat every network
 * alike.
 */
package co.dratania.yieldmonk.rewarded

import android.app.Activity
import android.content.Context
import android.util.Log
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.constants.AppConstants
import co.dratania.yieldmonk.debugtrack.DebugConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.util.AdKeyMapper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Only loadWithWaterfall builds instances, and each call there sets exactly one of the three ads,
 * so the null-safe calls in show and in the setter reach just that one.
 */
class YRewardedAd private constructor(
    private val admob: RewardedAd? = null,
    private val gam: RewardedInterstitialAd? = null,
    private val applovin: MaxRewardedAd? = null
) {

    /**
     * Assigning this replaces the debug-logging callback that loadWithWaterfall put on AdMob and
     * GAM ads, so their impression log stops. The AppLovin listener reads this property when each
     * event fires, so a value set after show still applies.
     */
    var fullScreenContentCallback: FullScreenContentCallback? = null
        set(value) {
            field = value
            admob?.fullScreenContentCallback = value
            gam?.fullScreenContentCallback = value
            // AppLovin is handled in show()
        }

    /**
     * For AppLovin, setListener swaps out the load-time listener. From then on a display failure
     * goes to fullScreenContentCallback instead of moving the waterfall to the next network.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        admob?.show(activity, listener)
        gam?.show(activity, listener)
        applovin?.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) { }

            override fun onAdLoadFailed(
                adUnitId: String,
                error: MaxError
            ) {
                // A load failure reported after show becomes a failed-to-show callback. It carries
                // the MaxError code and a fallback message when the message is null.
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    LoadAdError(error.code, error.message ?: "AppLovin Load Failed", "AppLovin", null, null)
                )
            }

            override fun onAdDisplayFailed(
                ad: MaxAd,
                error: MaxError
            ) {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    LoadAdError(error.code, error.message ?: "AppLovin Show Failed", "AppLovin", null, null)
                )
            }

            // AppLovin's display maps only to onAdImpression. onAdShowedFullScreenContent is never
            // called for AppLovin ads.
            override fun onAdDisplayed(ad: MaxAd) {
                fullScreenContentCallback?.onAdImpression()
            }

            override fun onAdHidden(ad: MaxAd) {
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }

            override fun onAdClicked(ad: MaxAd) {
                fullScreenContentCallback?.onAdClicked()
            }

            // The AppLovin reward reaches the app's listener as a RewardItem with its amount and
            // label.
            override fun onUserRewarded(
                ad: MaxAd,
                reward: MaxReward
            ) {
                listener.onUserEarnedReward(object : RewardItem {
                    override fun getAmount() = reward.amount
                    override fun getType() = reward.label
                })
            }
        })
        // showAd comes after setListener so display, reward and hide events reach the listener
        // built above.
        applovin?.showAd(activity)
    }

    companion object {

        /**
         * The config arrives through a callback, so the result may come later than this call
         * returns. A null config fails at once with code 0 and tries no network. The order of the
         * saved list sets the order in which networks are tried.
         */
        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String,
            adRequest: AdRequest,
            callback: YRewardedAdLoadCallback
        ) {
            YMobileAds.getConfig { config ->
                if (config != null) {
                    val networks = CacheManager.getSelectedAdNetworkList(context)
                    loadWithWaterfall(context, config, networks, adRequest, callback, 0)
                } else {
                    callback.onAdFailedToLoad(
                        LoadAdError(0, "Remote config not found", "YieldMonk", null, null)
                    )
                }
            }
        }

        /**
         * Every failure path calls this again with index + 1, and the chain ends once index
         * reaches networks.size. For example, with ["AdMob", "gam"] and no rewarded key for AdMob,
         * index 0 is skipped, gam loads at index 1, and a gam failure reaches index 2, which
         * reports "All networks failed". An empty list fails at once.
         */
        private fun loadWithWaterfall(
            context: Context,
            config: RemoteAdConfig,
            networks: List<String>,
            adRequest: AdRequest,
            callback: YRewardedAdLoadCallback,
            index: Int
        ) {
            try {
                if (index >= networks.size) {
                    callback.onAdFailedToLoad(
                        LoadAdError(0, "All networks failed", "YieldMonk", null, null)
                    )
                    return
                }

                // The name is lowercased before the config lookup, so config keys must be
                // lowercase to match. Each constant below is lowercased too, so the list entries
                // may be in any case.
                val network = networks[index].lowercase()
                val networkConfig = config.adNetworks[network]
                // A missing network entry or missing rewarded key gives "".
                val adUnitId = networkConfig?.get(AdKeyMapper.getKey(AdType.REWARDED)) ?: ""

                // Skipping happens synchronously, with no network request, so a long run of
                // unconfigured networks recurses straight through.
                if (adUnitId.isEmpty()) {
                    loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                    return
                }

                // Only AdMob receives the caller's adRequest.
                if (network == AppConstants.ADMOB.lowercase()) {
                    RewardedAd.load(context, adUnitId, adRequest, object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            // The debug callback goes first, so one that the caller sets in
                            // onAdLoaded replaces it.
                            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdClicked() {
                                    super.onAdClicked()
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    // The log names the network and the unit id that served the
                                    // impression.
                                    DebugConfig.log(DebugConfig.Level.DEBUG, "RewardedAd for network: $network -> $adUnitId")
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                }
                            }
                            // The YRewardedAd is built after the debug callback is attached, so
                            // the caller gets an ad that already has one.
                            callback.onAdLoaded(YRewardedAd(admob = ad))
                        }

                        // The network's own error is dropped. The caller only ever sees the final
                        // generic failure.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                        }
                    })
                } else if (network == AppConstants.GAM.lowercase()) {
                    // GAM gets a fresh, empty AdManagerAdRequest, so settings in the caller's
                    // adRequest do not apply here.
                    RewardedInterstitialAd.load(context, adUnitId, AdManagerAdRequest.Builder().build(),
                        object : RewardedInterstitialAdLoadCallback() {
                            override fun onAdLoaded(ad: RewardedInterstitialAd) {
                                ad.fullScreenContentCallback = object : FullScreenContentCallback(){
                                    override fun onAdClicked() {
                                        super.onAdClicked()

                                    }

                                    override fun onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent()
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        super.onAdFailedToShowFullScreenContent(adError)
                                    }

                                    override fun onAdImpression() {
                                        super.onAdImpression()
                                        DebugConfig.log(DebugConfig.Level.DEBUG, "RewardedAd for network: $network -> $adUnitId")
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent()
                                    }
                                }
                                // The wrapper holds the GAM ad as its only ad.
                                callback.onAdLoaded(YRewardedAd(gam = ad))
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                            }
                        })
                } else if (network == AppConstants.APPLOVIN.lowercase()){
                    // AppLovin is only attempted when the context is an Activity, because
                    // getInstance here is given that context. Otherwise the next network is tried.
                    if (context is Activity) {
                        try {
                            // The instance is built for this unit id and Activity.
                            val maxRewardedAd = MaxRewardedAd.getInstance(adUnitId, context)
                            maxRewardedAd.setListener(object : MaxRewardedAdListener {
                                override fun onAdLoaded(ad: MaxAd) {
                                    // The instance passed on is the one whose loadAd succeeded.
                                    // show later replaces this listener on that same instance.
                                    callback.onAdLoaded(YRewardedAd(applovin = maxRewardedAd))
                                }

                                override fun onAdLoadFailed(
                                    adUnitId: String,
                                    error: MaxError
                                ) {
                                    // The AppLovin error is dropped, as with the Google networks.
                                    loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                                }

                                override fun onAdDisplayFailed(
                                    ad: MaxAd,
                                    error: MaxError
                                ) {
                                    // This listener stays attached until show replaces it.
                                    loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                                }

                                override fun onAdDisplayed(ad: MaxAd) {
                                    DebugConfig.log(DebugConfig.Level.DEBUG, "RewardedAd for network: $network -> $adUnitId")
                                }

                                // Before show, clicks, hides and rewards are not forwarded. show
                                // attaches the listener that forwards them.
                                override fun onAdClicked(ad: MaxAd) { }

                                override fun onAdHidden(ad: MaxAd) { }

                                override fun onUserRewarded(
                                    ad: MaxAd,
                                    reward: MaxReward
                                ) { }
                            })
                            // loadAd is called after setListener so the load result reaches this
                            // listener.
                            maxRewardedAd.loadAd()
                        } catch (e: Exception) {
                            // The next network is tried before the log line runs. Any synchronous
                            // work that the next network does happens before this error is logged.
                            loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                            Log.e("YieldMonk", "Exception: ${e.message} RewardedAd for network: $network -> $adUnitId")
                        }
                    } else {
                        // An application Context that is not an Activity skips AppLovin even when
                        // a unit id is configured.
                        loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                    }
                }
                else {
                    // A network name that matches none of the three constants is skipped.
                    loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                }
            } catch (e: Exception) {
                // Any exception thrown while setting up a network moves the waterfall on to the
                // next index. One thrown by the caller's onAdFailedToLoad, past the last network,
                // is only logged.
                if (index < networks.size) loadWithWaterfall(context, config, networks, adRequest, callback, index + 1)
                // This is logged in every case, including after the recursion above has already
                // moved on.
                Log.e("YieldMonk", "Error loading rewarded ad: ${e.message}")
            }
        }
    }
}
