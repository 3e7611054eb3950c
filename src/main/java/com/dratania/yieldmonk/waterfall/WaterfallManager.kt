/*
 * Runs an ad waterfall. start takes the network at index in the caller's list, looks up its unit
 * id for the ad type in the remote config, builds the matching adapter and loads through it. When
 * a network is skipped or fails, start is called again with the next index, so networks are tried
 * one at a time in list order. This continues until one loads or the list runs out. Failure
 * reasons collect in adErrors and reach the caller as one combined message at the end.
 */
package com.dratania.yieldmonk.waterfall

import android.content.Context
import android.util.Log
import android.view.ViewGroup

import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.BannerType
import co.dratania.yieldmonk.enums.NativeAdSize
import co.dratania.yieldmonk.networkadapter.AdMobAdapter
import co.dratania.yieldmonk.networkadapter.IAdAdapter
import co.dratania.yieldmonk.util.AdKeyMapper

import com.dratania.yieldmonk.networkadapter.GAMAdapter

object WaterfallManager {

    /**
     * Failure reasons from every network tried so far. This list is shared by all waterfalls and
     * cleared when a run starts and after a full run fails.
     */
    private val adErrors = mutableListOf<String>()


    fun start(
        context: Context,
        adType: AdType,
        container: ViewGroup?,
        callback: AdCallback?,
        config: RemoteAdConfig,
        selectedAdNetwork: List<String>,
        index: Int = 0,
        nativeAdSize: NativeAdSize? = null,
        bannerType: BannerType = BannerType.BANNER,
    ) {
        try {
            // Only the first call of a run clears, so the recursive calls with higher indexes keep
            // adding to the same list.
            if (index == 0) adErrors.clear()
            // Also covers an empty list: index 0 is past the end at once, so the caller gets "All
            // failed:" with no reasons. With ["gam", "admob"] both failing, the message carries
            // two lines, one per network.
            if (index >= selectedAdNetwork.size) {
                val combinedErrors = adErrors.joinToString(separator = "\n")
                callback?.onAdFailed("All failed:\n$combinedErrors")
                adErrors.clear()
                return
            }

            val network = selectedAdNetwork[index]
            val key = AdKeyMapper.getKey(adType)
            // A network missing from the config, or lacking an entry for this key, yields an empty
            // unit id, which is then treated as a skip.
            val unitId = config.adNetworks[network]?.get(key) ?: ""
            Log.d("Waterfall", "Served: $network -> $unitId for $adType")
            // Network names match case-insensitively, so "AdMob" or "GAM" also select adapters;
            // any other name gives null.
            val adapter: IAdAdapter? = when (network.lowercase()) {
                "admob" -> AdMobAdapter(unitId, adType, nativeAdSize, bannerType)
                "gam" -> GAMAdapter(unitId, adType, nativeAdSize, bannerType)
                else -> null
            }

            // A skip recurses synchronously, so the stack grows by one frame per skipped network,
            // bounded by the list length.
            if (adapter == null || unitId.isEmpty()) {
                adErrors.add("Network: $network, Reason: Adapter null or empty unitId")
                start(
                    context,
                    adType,
                    container,
                    callback,
                    config,
                    selectedAdNetwork,
                    index + 1,
                    nativeAdSize,
                    bannerType
                )
                return
            }

            // The wrapper forwards events to the caller's callback but intercepts failures, so the
            // caller sees onAdFailed once, after the last network.
            adapter.loadAd(context, container, object : AdCallback {
                // A successful load ends the waterfall, and no later network is tried.
                override fun onAdLoaded() {
                    callback?.onAdLoaded()
                }

                override fun onAdFailed(errorMessage: String) {
                    adErrors.add("Network: $network, UnitId: $unitId, errorMessage: $errorMessage")
                    start(
                        context,
                        adType,
                        container,
                        callback,
                        config,
                        selectedAdNetwork,
                        index + 1,
                        nativeAdSize,
                        bannerType
                    )
                }

                // Reports the impression with the serving unit id and network before announcing
                // the display.
                override fun onAdDisplayed() {
                    callback?.onImpressionTracked(unitId,network)
                    callback?.onAdDisplayed()
                }

                override fun onAdOpen() {
                    callback?.onAdOpen()
                }

                override fun onAdClicked() {
                    callback?.onAdClicked()
                }

                override fun onAdClosed() {
                    callback?.onAdClosed()
                }

                override fun onDisplayFailed() {
                    callback?.onDisplayFailed()
                }

                override fun onUserRewarded() {
                    callback?.onUserRewarded()
                }
            })

        } catch (e: Exception) {
            // Exceptions from the lookup, adapter creation or loadAd are printed here and do not
            // advance the waterfall.
            e.printStackTrace()

        }

    }

}
