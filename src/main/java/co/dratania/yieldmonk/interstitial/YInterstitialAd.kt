/*
 * Loads one interstitial ad by running a waterfall over the ad networks stored as selected, and
 * wraps the winner so callers can show it through one type. load fetches the remote config, and
 * loadWithWaterfall walks the selected network list by index, recursing to the next index whenever
 * a network has no interstitial unit id, is unknown, throws or reports a load failure. The first
 * network that loads hands a YInterstitialAd holding that network's ad to the caller's onAdLoaded.
 * If the list runs out, the caller gets onAdFailedToLoad instead. The caller then sets
 * fullScreenContentCallback and calls show. AppLovin display events reach that same callback
 * through a listener that show installs.
 */
package co.dratania.yieldmonk.interstitial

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
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The constructor is private, so instances come only from the load callbacks below, and each of
 * those fills in just one of the three ad fields. The other two stay null, which is why every use
 * of them is a safe call.
 */
class YInterstitialAd private constructor(
    private val admob: InterstitialAd? = null,
    private val gam: AdManagerInterstitialAd? = null,
    private val applovin: MaxInterstitialAd? = null
) {

    /**
     * Only the AdMob and GAM ad objects have their own callback property, so the setter pushes the
     * value into them directly. The AppLovin path reads this property when an event fires, so a
     * callback assigned before or after show is the one notified.
     */
    var fullScreenContentCallback: FullScreenContentCallback? = null
        set(value) {
            field = value
            admob?.fullScreenContentCallback = value
            gam?.fullScreenContentCallback = value
        }

    /**
     * Whichever ad field is non-null is shown, and the null ones are skipped by the safe calls.
     */
    fun show(activity: Activity) {
        admob?.show(activity)
        gam?.show(activity)
        // AppLovin events are forwarded to the shared FullScreenContentCallback
        applovin?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {}

            override fun onAdDisplayed(ad: MaxAd) {
                // AppLovin's display event is reported to the caller as an impression.
                fullScreenContentCallback?.onAdImpression()
            }

            override fun onAdHidden(ad: MaxAd) {
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }

            override fun onAdClicked(ad: MaxAd) {
                fullScreenContentCallback?.onAdClicked()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // The MaxError is converted into the Google LoadAdError type so the shared
                // callback can receive it. The code is carried over, the domain is "AppLovin",
                // response info and cause are null, and a fixed message is used if AppLovin
                // supplies none.
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    LoadAdError(
                        error.code,
                        error.message ?: "AppLovin Load Failed",
                        "AppLovin",
                        null,
                        null
                    )
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    LoadAdError(
                        error.code,
                        error.message ?: "AppLovin Show Failed",
                        "AppLovin",
                        null,
                        null
                    )
                )
            }
        })
        // The listener is attached before showAd, so no display event can fire while the old load
        // listener is still in place.
        applovin?.showAd()
    }

    companion object {

        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String,
            adRequest: AdRequest,
            callback: YInterstitialAdLoadCallback
        ) {
            // The config arrives asynchronously, and the whole waterfall runs inside this
            // callback. Without a config no network is tried, and the caller gets error code 0.
            YMobileAds.getConfig { config ->
                if (config != null) {
                    // The order of this stored list is the priority order of the waterfall, and
                    // index 0 is tried first.
                    val selectedNetworks = CacheManager.getSelectedAdNetworkList(context)
                    loadWithWaterfall(
                        context = context,
                        config = config,
                        networks = selectedNetworks,
                        adRequest = adRequest,
                        callback = callback,
                        userProvidedUnitId = adUnitId,
                        index = 0
                    )
                } else {
                    callback.onAdFailedToLoad(
                        LoadAdError(0, "Remote config not found", "YieldMonk", null, null)
                    )
                }
            }
        }

        // Tries the networks in order, moving on to the next one whenever a network fails
        private fun loadWithWaterfall(
            context: Context,
            config: RemoteAdConfig,
            networks: List<String>,
            adRequest: AdRequest,
            callback: YInterstitialAdLoadCallback,
            userProvidedUnitId: String? = null,
            index: Int
        ) {
            try {

                // This is the end case of the recursion. With a config present but an empty
                // network list, the first call already lands here and reports "All networks
                // failed". With three networks that all fail, the call with index 3 reports it.
                if (index >= networks.size) {
                    callback.onAdFailedToLoad(
                        LoadAdError(0, "All networks failed", "YieldMonk", null, null)
                    )
                } else {

                    // The name is lowercased before both the config lookup and the match against
                    // the network constants. A stored "AdMob" therefore matches, but the config
                    // map keys must themselves be lowercase to be found.
                    val network = networks[index].lowercase()
                    // Example: if config.adNetworks has "admob" but its map has no interstitial
                    // key, or "admob" is missing entirely, unitId becomes "" and the network is
                    // skipped without any SDK call.
                    val unitId =
                        config.adNetworks[network]?.get(AdKeyMapper.getKey(AdType.INTERSTITIAL)) ?: ""

                    if (unitId.isEmpty()) {
                        // Skipping here recurses on the same stack, so a long run of unconfigured
                        // networks adds one frame per entry.
                        loadWithWaterfall(
                            context,
                            config,
                            networks,
                            adRequest,
                            callback,
                            userProvidedUnitId,
                            index + 1
                        )
                    } else {

                        // Each branch starts an asynchronous load and returns at once. Moving on
                        // to the next network then happens from that SDK's failure callback, not
                        // from this frame.
                        when (network) {
                            AppConstants.ADMOB.lowercase() -> {
                                // The caller's adRequest is passed through unchanged to the AdMob
                                // load.
                                InterstitialAd.load(
                                    context,
                                    unitId,
                                    adRequest,
                                    object : InterstitialAdLoadCallback() {
                                        override fun onAdLoaded(ad: InterstitialAd) {
                                            // The debug callback is attached before the caller
                                            // receives the wrapper, so one that the caller sets in
                                            // onAdLoaded replaces it. It only forwards to the base
                                            // class, plus a debug log on impression.
                                            ad.fullScreenContentCallback =
                                                object : FullScreenContentCallback() {
                                                    override fun onAdClicked() {
                                                        super.onAdClicked()
                                                    }

                                                    override fun onAdDismissedFullScreenContent() {
                                                        super.onAdDismissedFullScreenContent()
                                                    }

                                                    override fun onAdFailedToShowFullScreenContent(
                                                        adError: AdError
                                                    ) {
                                                        super.onAdFailedToShowFullScreenContent(
                                                            adError
                                                        )
                                                    }

                                                    override fun onAdImpression() {
                                                        super.onAdImpression()
                                                        DebugConfig.log(
                                                            DebugConfig.Level.DEBUG,
                                                            "InterstitialAd for network: $network -> $unitId"
                                                        )
                                                    }

                                                    override fun onAdShowedFullScreenContent() {
                                                        super.onAdShowedFullScreenContent()
                                                    }

                                                }
                                            // A success here ends the waterfall, because nothing
                                            // calls loadWithWaterfall again on this path.
                                            callback.onAdLoaded(YInterstitialAd(admob = ad))
                                        }

                                        // The network's LoadAdError is dropped. The caller sees
                                        // either a later network's ad or the final "All networks
                                        // failed" error, never this one.
                                        override fun onAdFailedToLoad(error: LoadAdError) {
                                            loadWithWaterfall(
                                                context,
                                                config,
                                                networks,
                                                adRequest,
                                                callback,
                                                userProvidedUnitId,
                                                index + 1
                                            )
                                        }
                                    })
                            }

                            AppConstants.GAM.lowercase() -> {
                                // The GAM load builds a new empty AdManagerAdRequest, so anything
                                // configured on the caller's adRequest is not applied to this
                                // network.
                                AdManagerInterstitialAd.load(
                                    context,
                                    unitId,
                                    AdManagerAdRequest.Builder().build(),
                                    object : InterstitialAdLoadCallback() {
                                        override fun onAdLoaded(ad: InterstitialAd) {
                                            // This installs the same forwarding-and-debug callback
                                            // as the AdMob branch, with the same rule that a
                                            // caller-set callback replaces it.
                                            ad.fullScreenContentCallback =
                                                object : FullScreenContentCallback() {
                                                    override fun onAdClicked() {
                                                        super.onAdClicked()
                                                    }

                                                    override fun onAdDismissedFullScreenContent() {
                                                        super.onAdDismissedFullScreenContent()
                                                    }

                                                    override fun onAdFailedToShowFullScreenContent(
                                                        adError: AdError
                                                    ) {
                                                        super.onAdFailedToShowFullScreenContent(
                                                            adError
                                                        )
                                                    }

                                                    override fun onAdImpression() {
                                                        super.onAdImpression()
                                                        DebugConfig.log(
                                                            DebugConfig.Level.DEBUG,
                                                            "InterstitialAd for network: $network -> $unitId"
                                                        )
                                                    }

                                                    override fun onAdShowedFullScreenContent() {
                                                        super.onAdShowedFullScreenContent()
                                                    }

                                                }
                                            // The loaded GAM ad is stored in the admob field, so
                                            // show and the callback setter reach it through that
                                            // field.
                                            callback.onAdLoaded(YInterstitialAd(admob = ad))
                                        }

                                        // A GAM failure advances the index exactly like an AdMob
                                        // failure.
                                        override fun onAdFailedToLoad(error: LoadAdError) {
                                            loadWithWaterfall(
                                                context,
                                                config,
                                                networks,
                                                adRequest,
                                                callback,
                                                userProvidedUnitId,
                                                index + 1
                                            )
                                        }
                                    })
                            }

                            AppConstants.APPLOVIN.lowercase() -> {
                                try {
                                    // A new MaxInterstitialAd is created for each attempt, using
                                    // the network's unit id and the caller's context.
                                    val maxInterstitial =
                                        MaxInterstitialAd(
                                            unitId,
                                            context
                                        )
                                    maxInterstitial.setListener(object :
                                        MaxAdListener {
                                        // The wrapper holds the same MaxInterstitialAd instance,
                                        // which already has its content loaded. This listener
                                        // remains attached until show replaces it.
                                        override fun onAdLoaded(ad: MaxAd) {
                                            callback.onAdLoaded(YInterstitialAd(applovin = maxInterstitial))
                                        }

                                        override fun onAdLoadFailed(
                                            adUnitId: String,
                                            error: MaxError
                                        ) {
                                            // Like the Google branches, the MaxError is not passed
                                            // on, and only the index advances.
                                            loadWithWaterfall(
                                                context,
                                                config,
                                                networks,
                                                adRequest,
                                                callback,
                                                userProvidedUnitId,
                                                index + 1
                                            )
                                        }

                                        override fun onAdDisplayFailed(
                                            ad: MaxAd,
                                            error: MaxError
                                        ) {
                                            // This handler belongs to the load-time listener. Once
                                            // show has run, its own listener handles display
                                            // failures instead.
                                            loadWithWaterfall(
                                                context,
                                                config,
                                                networks,
                                                adRequest,
                                                callback,
                                                userProvidedUnitId,
                                                index + 1
                                            )
                                        }

                                        // The debug line names the network and unit id that served
                                        // the ad, matching the impression log of the Google
                                        // branches.
                                        override fun onAdDisplayed(ad: MaxAd) {
                                            DebugConfig.log(
                                                DebugConfig.Level.DEBUG,
                                                "InterstitialAd for network: $network -> $unitId"
                                            )
                                        }

                                        override fun onAdClicked(ad: MaxAd) {}
                                        override fun onAdHidden(ad: MaxAd) {}
                                    })
                                    // Listener setup comes before loadAd, so a load result cannot
                                    // arrive before a listener is there to receive it.
                                    maxInterstitial.loadAd()
                                } catch (e: Exception) {
                                    // This catch only covers exceptions thrown while creating,
                                    // wiring or starting the AppLovin load. Because it handles
                                    // them here, the outer catch does not advance the index a
                                    // second time for the same failure.
                                    e.printStackTrace()
                                    loadWithWaterfall(
                                        context,
                                        config,
                                        networks,
                                        adRequest,
                                        callback,
                                        userProvidedUnitId,
                                        index + 1
                                    )

                                    // The log runs only after the recursive call returns. Since
                                    // later networks load asynchronously, that return usually
                                    // happens before they report anything.
                                    Log.e(
                                        "YieldMonk",
                                        "Exception: ${e.message} InterstitialAd for network: $network -> $unitId"
                                    )
                                }
                            }

                            else -> {
                                // A network name that matches none of the three constants is
                                // skipped the same way as one with no unit id.
                                loadWithWaterfall(
                                    context,
                                    config,
                                    networks,
                                    adRequest,
                                    callback,
                                    userProvidedUnitId,
                                    index + 1
                                )
                            }
                        }

                    }
                }
            }catch (e: Exception) {
                // Any synchronous exception in this frame advances to the next index. One thrown by
                // the caller's onAdFailedToLoad, past the last network, is only logged.
                if (index < networks.size) loadWithWaterfall(
                    context,
                    config,
                    networks,
                    adRequest,
                    callback,
                    userProvidedUnitId,
                    index + 1
                )
                // The message is logged after any retry has been started, and also when the index
                // was already past the end and no retry happened.
                Log.e("YieldMonk","Exception: ${e.localizedMessage}")
            }
        }
    }
}
