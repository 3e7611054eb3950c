/*
 * Loads a native ad by trying ad networks one after another. loadAd gets the remote config from
 * YMobileAds.getConfig and the cached selected network list, and loadWithWaterfall then walks that
 * list by index. It skips entries with no native unit ID and applovin entries, and moves to the
 * next entry when a load fails. Loaded ads go straight to the caller's OnNativeAdLoadedListener.
 * The optional AdListener receives clicks, impressions and one final failure. The Builder needs
 * forNativeAd before build.
 */
package co.dratania.yieldmonk.nativead

import android.content.Context
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.constants.AppConstants
import co.dratania.yieldmonk.debugtrack.DebugConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.util.AdKeyMapper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdOptions

class YAdLoader private constructor(
    private val context: Context,
    private val nativeAdListener: OnNativeAdLoadedListener,
    private val adListener: AdListener?,
    private val nativeAdOptions: NativeAdOptions?,
) {

    class Builder(private val context: Context, private val adUnitID: String) {
        private var nativeAdListener: OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null
        private var nativeAdOptions: NativeAdOptions? = null

        fun forNativeAd(listener: OnNativeAdLoadedListener): Builder {
            this.nativeAdListener = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            this.adListener = listener
            return this
        }

        fun withNativeAdOptions(options: NativeAdOptions): Builder {
            this.nativeAdOptions = options
            return this
        }

        /**
         * build throws IllegalStateException if forNativeAd was never called; the AdListener and
         * NativeAdOptions may stay null.
         */
        fun build(): YAdLoader {
            val listener = nativeAdListener ?: throw IllegalStateException(
                "You must provide a NativeAd listener using forNativeAd()"
            )
            return YAdLoader(context, listener, adListener, nativeAdOptions)
        }
    }


    fun loadAd(adRequest: AdRequest) {
        try {
            YMobileAds.getConfig { config ->
                if (config != null) {
                    val selectedNetworks = CacheManager.getSelectedAdNetworkList(context)
                    // The walk always starts at the first selected network.
                    loadWithWaterfall(config, selectedNetworks, adRequest, 0)
                } else {
                    adListener?.onAdFailedToLoad(
                        LoadAdError(0, "Remote config missing", "YieldMonk", null,null)
                    )
                }
            }
        } catch (e: Exception) {
            adListener?.onAdFailedToLoad(
                LoadAdError(0, "Exception: ${e.message}", "YieldMonk", null, null)
            )
        }
    }

    private fun loadWithWaterfall(
        config: RemoteAdConfig,
        networks: List<String>,
        request: AdRequest,
        index: Int
    ) {
        try {
            // Ends the recursion: past the last entry, or at once for an empty list, one "All
            // networks failed" error goes to adListener.
            if (index >= networks.size) {
                adListener?.onAdFailedToLoad(
                    LoadAdError(0, "All networks failed", "YieldMonk", null, null)
                )
                return
            }

            // Entries are lowercased before the config.adNetworks lookup, so "AdMob" becomes
            // "admob" and matches only a lowercase map key.
            val network = networks[index].lowercase()
            val networkMap = config.adNetworks[network]
            // A missing network map or native key gives an empty ID, which skips to the next
            // entry.
            val nativeAdId = networkMap?.get(AdKeyMapper.getKey(AdType.NATIVE)) ?: ""

            if (nativeAdId.isEmpty()) {
                loadWithWaterfall(config, networks, request, index + 1)
                return
            }

            try {
                // An applovin entry that has a unit ID is still skipped. Because the recursive
                // call comes first, the error log appears after the next attempt has been started.
                if (network == AppConstants.APPLOVIN.lowercase()) {
                    loadWithWaterfall(config, networks, request, index + 1)
                    DebugConfig.log(
                        DebugConfig.Level.ERROR,
                        "Failed for network: $network -> $nativeAdId"
                    )
                } else {
                    val builder = AdLoader.Builder(context, nativeAdId)
                        .forNativeAd(nativeAdListener)
                        .withAdListener(object : AdListener() {
                            // Each failure retries with index + 1 and the same config and list.
                            // For the list [gam, admob], a gam failure triggers admob, and an
                            // admob failure reaches index 2 and reports "All networks failed".
                            // Only one load is in flight at a time.
                            override fun onAdFailedToLoad(error: LoadAdError) {
                                DebugConfig.log(
                                    DebugConfig.Level.ERROR,
                                    "NativeAd failed for $network: ${error.message}"
                                )
                                loadWithWaterfall(config, networks, request, index + 1)
                            }

                            // Only clicks and impressions are forwarded to adListener; loaded ads
                            // reach nativeAdListener through forNativeAd.
                            override fun onAdClicked() {
                                adListener?.onAdClicked()
                            }

                            override fun onAdImpression() {
                                adListener?.onAdImpression()
                                DebugConfig.log(
                                    DebugConfig.Level.DEBUG,
                                    "NativeAd for network: $network -> $nativeAdId"
                                )
                            }
                        })

                    // NativeAdOptions are applied only when the caller supplied them.
                    nativeAdOptions?.let { builder.withNativeAdOptions(it) }

                    val adLoader = builder.build()
                    // For gam, a fresh AdManagerAdRequest with default settings replaces the
                    // caller's request; every other network uses the caller's AdRequest.
                    if (network == AppConstants.GAM.lowercase()) {
                        adLoader.loadAd(AdManagerAdRequest.Builder().build())
                    } else {
                        adLoader.loadAd(request)
                    }
                }
            } catch (e: Exception) {
                // An exception while building or starting a loader is reported to adListener and
                // ends the walk instead of advancing to the next network.
                adListener?.onAdFailedToLoad(
                    LoadAdError(0, "Exception: ${e.message}", "YieldMonk", null, null)
                )
            }
        } catch (e: Exception) {
            // Catches exceptions from the index check and config lookups before any loader is
            // built.
            adListener?.onAdFailedToLoad(
                LoadAdError(0, "Exception: ${e.message}", "YieldMonk", null, null)
            )
        }
    }
}
