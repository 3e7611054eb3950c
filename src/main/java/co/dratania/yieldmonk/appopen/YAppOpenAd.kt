/*
 * Loads an app-open ad by trying a list of ad networks in order, and wraps whichever one loads
 * first so that it can be shown. The companion's load gets the remote config, reads the selected
 * network list from CacheManager and starts loadWithWaterfall at index 0. A missing unit ID, an
 * unsupported name, a failed load or an exception each moves on to index + 1, until an ad loads or
 * the list runs out. A loaded Google or AppLovin ad is passed to the caller's
 * YAppOpenAdLoadCallback inside a YAppOpenAd. Its show displays that ad and maps AppLovin display
 * events onto the FullScreenContentCallback the caller set.
 */
package co.dratania.yieldmonk.appopen

import android.app.Activity
import android.app.Application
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
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Only the companion builds instances, and each one it builds sets exactly one of the two fields:
 * ad after an AdMob or GAM load, applovin after an AppLovin load.
 */
class YAppOpenAd private constructor(
    private val ad: AppOpenAd? = null,
    private val applovin: MaxAppOpenAd? = null
) {

    // Callback for full-screen ad events (set on the Google ad, invoked from AppLovin events)
    var fullScreenContentCallback: FullScreenContentCallback? = null
        set(value) {
            field = value
            // The Google ad gets the callback right away; for AppLovin the field is only read
            // later by the listener that show installs.
            ad?.fullScreenContentCallback = value
        }

    /**
     * Passed to showAd as the AppLovin placement name.
     */
    private val placement = "default_appopen"

    /**
     * Show the App Open ad on the given activity.
     * @param activity The activity context.
     */
    fun show(activity: Activity) {
        // If Google/GAM loaded, show immediately
        ad?.show(activity)

        // For AppLovin, set listener and show
        applovin?.setListener(object : MaxAdListener {
            // The ad is already loaded by the time show runs, so load events are ignored and only
            // display events are forwarded.
            override fun onAdLoaded(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // AppLovin has no show-error type here, so the MaxError code and message go into a
                // LoadAdError with "AppLovin" as the domain; a null message falls back to the
                // fixed text.
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    LoadAdError(
                        error.code, error.message ?: "AppLovin Show Failed", "AppLovin", null,null
                    )
                )
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // AppLovin's single display event becomes onAdImpression;
                // onAdShowedFullScreenContent is never called for AppLovin ads.
                fullScreenContentCallback?.onAdImpression()
            }

            override fun onAdClicked(ad: MaxAd) {
                fullScreenContentCallback?.onAdClicked()
            }

            override fun onAdHidden(ad: MaxAd) {
                // Hiding the AppLovin ad is reported as a dismissal, so callers can handle both
                // networks in the same way.
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }
        })

        applovin?.let {
            // If the AppLovin ad is not ready, nothing is shown and no callback fires.
            if (it.isReady) it.showAd(placement)
        }
    }

    companion object {

        /**
         * Load an App Open ad using available networks from YieldMonk.
         * @param context The context.
         * @param adUnitId Ad unit ID (unit IDs are taken from the remote config).
         * @param adRequest AdRequest for Google-based requests.
         * @param orientation Desired orientation of the ad.
         * @param callback Callback to handle success or failure.
         */
        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String,
            adRequest: AdRequest,
            orientation: Int = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            callback: YAppOpenAdLoadCallback
        ) {
            // Exceptions thrown inside the config lambda are caught here only if getConfig runs it
            // before returning.
            try {
                YMobileAds.getConfig { config ->
                    if (config == null) {
                        // Without a config no network is tried, and the caller gets one failure
                        // with code 0.
                        callback.onAdFailedToLoad(
                            LoadAdError(0, "Remote config missing", "YieldMonk", null, null)
                        )
                        return@getConfig
                    }

                    // The order of this list is the waterfall order; for example, ["AdMob",
                    // "AppLovin"] tries AdMob first and tries AppLovin only after AdMob fails.
                    val selectedNetworks = CacheManager.getSelectedAdNetworkList(context)
                    loadWithWaterfall(
                        context, adRequest, orientation, config, selectedNetworks, callback, 0
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onAdFailedToLoad(
                    LoadAdError(0, "Exception: ${e.localizedMessage}", "YieldMonk", null, null)
                )
            }
        }

        /**
         * Loads an App Open ad from one of the available networks in order.
         */
        private fun loadWithWaterfall(
            context: Context,
            adRequest: AdRequest,
            orientation: Int,
            config: RemoteAdConfig,
            networks: List<String>,
            callback: YAppOpenAdLoadCallback,
            index: Int
        ) {
            try {
                // Past the last network, or at once for an empty list, the caller gets a single
                // failure; the errors of each network are only logged along the way.
                if (index >= networks.size) {
                    callback.onAdFailedToLoad(
                        LoadAdError(0, "All networks failed", "YieldMonk", null, null)
                    )
                    return
                }

                // Lowercased so that it matches the lowercased AppConstants values in the when
                // below, and it is also used as the key into config.adNetworks.
                val network = networks[index].lowercase()
                // A network that is absent from the config or has no app-open key gives "", which
                // is skipped on the next line.
                val unitId = config.adNetworks[network]?.get(AdKeyMapper.getKey(AdType.APP_OPEN)) ?: ""

                if (unitId.isEmpty()) {
                    // Skips happen by a direct recursive call, so several networks with no unit ID
                    // in a row are passed over before this call returns.
                    loadWithWaterfall(
                        context, adRequest, orientation, config, networks, callback, index + 1
                    )
                    return
                }

                // One callback object serves both AdMob and GAM; it captures network, unitId and
                // index, so a failure continues from the next network.
                val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // The debug callback goes first, so one that the caller sets in
                        // onAdLoaded replaces it.
                        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdImpression() {
                                super.onAdImpression()
                                DebugConfig.log(
                                    DebugConfig.Level.DEBUG,
                                    "AppOpenAd for network: $network -> $unitId"
                                )
                            }
                        }
                        // Only the ad field is set, so show uses the Google branch for this
                        // wrapper.
                        callback.onAdLoaded(YAppOpenAd(ad = ad))
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        DebugConfig.log(
                            DebugConfig.Level.ERROR,
                            "AppOpenAd failed for $network: ${error.message}"
                        )
                        loadWithWaterfall(
                            context, adRequest, orientation, config, networks, callback, index + 1
                        )
                    }
                }

                when (network) {
                    AppConstants.ADMOB.lowercase() -> {
                        AppOpenAd.load(
                            context,
                            unitId,
                            adRequest,
                            orientation,
                            loadCallback
                        )
                    }

                    AppConstants.GAM.lowercase() -> {
                        // GAM loads use a new, empty AdManagerAdRequest; the caller's adRequest is
                        // used only for AdMob.
                        val gamRequest = AdManagerAdRequest.Builder().build()
                        AppOpenAd.load(
                            context,
                            unitId,
                            gamRequest,
                            orientation,
                            loadCallback
                        )
                    }

                    AppConstants.APPLOVIN.lowercase() -> {
                        // AppLovin App Open needs an Application context; with any other context
                        // it is skipped and the next network is tried.
                        if (context !is Application) {
                            loadWithWaterfall(
                                context, adRequest, orientation, config, networks, callback, index + 1
                            )
                            return
                        }

                        try {
                            val applovinAd = MaxAppOpenAd(unitId, context)
                            applovinAd.setListener(object : MaxAdListener {
                                override fun onAdLoaded(ad: MaxAd) {
                                    // Only the applovin field is set, so show skips the Google
                                    // branch and shows through MaxAppOpenAd.
                                    callback.onAdLoaded(YAppOpenAd(applovin = applovinAd))
                                }

                                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                    // An AppLovin load failure continues the waterfall in the same
                                    // way as a Google failure.
                                    loadWithWaterfall(
                                        context, adRequest, orientation, config, networks, callback, index + 1
                                    )
                                }

                                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                                    loadWithWaterfall(
                                        context, adRequest, orientation, config, networks, callback, index + 1
                                    )
                                }

                                override fun onAdDisplayed(ad: MaxAd) {
                                    DebugConfig.log(
                                        DebugConfig.Level.DEBUG,
                                        "AppOpenAd for network: $network -> $unitId"
                                    )
                                }

                                override fun onAdClicked(ad: MaxAd) {}
                                override fun onAdHidden(ad: MaxAd) {}
                            })

                            // The load runs asynchronously; its result comes back through the
                            // listener set above.
                            applovinAd.loadAd()

                        } catch (e: Exception) {
                            // An exception while creating or starting the AppLovin ad moves on to
                            // the next network; that network is started before this failure is
                            // logged.
                            loadWithWaterfall(
                                context, adRequest, orientation, config, networks, callback, index + 1
                            )
                            Log.e(
                                "YieldMonk",
                                "Exception: ${e.message} AppOpenAd for network: $network -> $unitId"
                            )
                        }
                    }

                    else -> {
                        // Any name other than AdMob, GAM or AppLovin is logged as a warning and
                        // skipped.
                        Log.w("YieldMonk", "Unsupported network: $network")
                        loadWithWaterfall(
                            context, adRequest, orientation, config, networks, callback, index + 1
                        )
                    }
                }

            } catch (e: Exception) {
                // Any other exception while starting this network moves on to the next one. One
                // thrown by the caller's onAdFailedToLoad, past the last network, is only logged.
                if (index < networks.size) loadWithWaterfall(
                    context, adRequest, orientation, config, networks, callback, index + 1
                )
                Log.e("YieldMonk", "Exception: ${e.localizedMessage}")
            }
        }
    }
}
