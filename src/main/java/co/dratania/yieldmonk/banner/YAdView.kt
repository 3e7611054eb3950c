/*
 * A FrameLayout that shows one banner ad by trying ad networks in turn until one of them loads.
 * loadAd waits for the remote config, and loadWithWaterfall then builds an AdMob, Ad Manager or
 * AppLovin MAX view for the current network and makes it the only child. That view's listener
 * either forwards events to adListener or, on failure, calls loadWithWaterfall again with the next
 * index. Each failed network adds a message to adErrors, which loadAd clears and the final failure
 * logs. Set adListener and the ad size before loadAd; pause, resume and destroy act on the last
 * view made of each kind.
 */
package co.dratania.yieldmonk.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.callback.YAdListener
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.debugtrack.DebugConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.util.AdKeyMapper
import co.dratania.yieldmonk.util.AdUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.dratania.yieldmonk.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class YAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the events forwarded from whichever network view loads; while null, those events
     * are dropped.
     */
    var adListener: YAdListener? = null
    /**
     * Each of these three fields keeps the last view built for its network and is never reset when
     * another network is tried, so it can point at a view already removed from the layout.
     */
    private var adMobAdView: AdView? = null
    private var adManagerAdView: AdManagerAdView? = null
    private var maxAdView: MaxAdView? = null
    /**
     * Applied as is to AdMob and Ad Manager views; for AppLovin it only chooses between the MREC
     * and banner formats.
     */
    private var newAdSize: AdSize = AdSize.BANNER
    /**
     * Reused on every AdMob attempt within one waterfall; the Ad Manager branch does not read it.
     */
    private var latestAdRequest: AdRequest? = null

    /**
     * One entry per failed network, each prefixed with the lowercased network name in brackets.
     */
    private val adErrors = mutableListOf<String>()

    var adUnitId: String
        get() = internalAdUnitId?.takeIf { it.isNotBlank() } ?: ""
        set(value) {
            // A blank value is stored as null, which the getter reports as an empty string.
            internalAdUnitId = if (value.isNotBlank()) value else null
        }
    private var internalAdUnitId: String? = null

    fun setAdSize(adSize: AdSize) {
        // Only views built after this call use the new size; a view already on screen keeps its
        // old one.
        this.newAdSize = adSize
    }

    fun loadAd(adRequest: AdRequest) {
        this.latestAdRequest = adRequest
        // Clearing here keeps messages from an earlier load out of this load's final error log.
        adErrors.clear()

        // With a null config, nothing is loaded, and the listener is told the load failed.
        YMobileAds.getConfig { config ->
            if (config != null) {
                // The order of this stored list is the waterfall order, and the walk starts at
                // index 0.
                val networks = CacheManager.getSelectedAdNetworkList(context)
                loadWithWaterfall(context, config, networks, 0)
            } else {
                Log.e("YAdView", "Config is null")
                adListener?.onAdFailedToLoad(LoadAdError(0, "Remote config not found", "YieldMonk", null, null))
            }

        }
    }

    // Tries the networks in order, moving on to the next one whenever a network fails.
    private fun loadWithWaterfall(
        context: Context,
        config: RemoteAdConfig,
        networks: List<String>,
        index: Int
    ) {
        try {
            // Past the last network, the collected errors are logged together and cleared, and the
            // listener is told the load failed. An empty network list lands here at once, with an
            // empty error text.
            if (index >= networks.size) {
                val combinedError = adErrors.joinToString("\n")
                Log.e("YAdView", "All networks failed:\n$combinedError")
                adErrors.clear()
                adListener?.onAdFailedToLoad(LoadAdError(0, "All networks failed", "YieldMonk", null, null))
                return
            }

            // Lowercasing lets a name such as "AdMob" match both the config key and the branches
            // of the when below.
            val network = networks[index].lowercase()
            // A network absent from the config, or one without a banner key, yields an empty unit
            // ID and is skipped.
            val unitId = config.adNetworks[network]?.get(AdKeyMapper.getKey(AdType.BANNER)) ?: ""
            if (unitId.isEmpty()) {
                adErrors.add("[$network] Missing Unit ID")
                loadWithWaterfall(context, config, networks, index + 1)
                return
            }

            val adView: View? = when (network) {
                "admob" -> AdView(context).apply {
                    setAdSize(newAdSize)
                    setAdUnitId(unitId)
                }

                "gam" -> AdManagerAdView(context).apply {
                    setAdSize(newAdSize)
                    setAdUnitId(unitId)
                }

                "applovin" -> {
                    // Any size other than the standard banner or the current anchored adaptive
                    // size gets a 300x250 dp MREC. For example, AdSize.MEDIUM_RECTANGLE gives an
                    // MREC, while AdSize.BANNER gives a full-width banner whose height comes from
                    // a dimension resource.
                    if (newAdSize != AdSize.BANNER && newAdSize != AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            context,
                            AdUtils.getAnchoredSize(context)
                        )
                    ) {
                        if (unitId == "") {
                            Log.e("YieldMonk", "BannerAd for network: $network -> $unitId")
                            loadWithWaterfall(context, config, networks, index + 1)
                            return
                        }
                        MaxAdView(
                            unitId, MaxAdFormat.MREC, context
                        ).apply {
                            layoutParams = LayoutParams(
                                AppLovinSdkUtils.dpToPx(context, 300),
                                AppLovinSdkUtils.dpToPx(context, 250)
                            )
                        }

                    } else {
                        if (unitId == "") {
                            Log.e("YieldMonk", "BannerAd for network: $network -> $unitId")
                            loadWithWaterfall(context, config, networks, index + 1)
                            return
                        }
                        MaxAdView(
                            unitId, MaxAdFormat.BANNER, context
                        ).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                context.resources.getDimensionPixelSize(R.dimen.banner_height)
                            )
                        }
                    }

                }


                else -> null
            }
            // Only a network name outside admob, gam and applovin reaches this point with a null
            // view.
            if (adView == null) {
                adErrors.add("[$network] Unsupported network")
                loadWithWaterfall(context, config, networks, index + 1)
                return
            }

            // Removing the previous child means a view whose network just failed is replaced, so
            // only the current attempt is shown.
            removeAllViews()
            addView(adView)

            when (adView) {
                is AdView -> {
                    adMobAdView = adView
                    // The listener captures this index, so a failure resumes the waterfall at the
                    // next network rather than starting over.
                    adView.adListener = createAdMobListener(network, networks, index, config, unitId)
                    adView.loadAd(latestAdRequest ?: AdRequest.Builder().build())
                }

                is AdManagerAdView -> {
                    adManagerAdView = adView
                    adView.adListener = createAdMobListener(network, networks, index, config, unitId)
                    // Ad Manager always gets a fresh empty request, so targeting in the caller's
                    // AdRequest does not reach it.
                    adView.loadAd(AdManagerAdRequest.Builder().build())
                }

                is MaxAdView -> {
                    maxAdView = adView
                    adView.setListener(object : MaxAdViewAdListener {
                        override fun onAdLoaded(ad: MaxAd) {
                            adListener?.onAdLoaded()
                        }

                        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                            adErrors.add("[$network] ${error.message}")
                            // Recursion happens from the SDK callback, so every later network is
                            // tried inside this listener invocation.
                            loadWithWaterfall(context, config, networks, index + 1)
                        }

                        override fun onAdDisplayed(ad: MaxAd) {
                            // A MAX display is reported to adListener as an impression.
                            adListener?.onAdImpression()
                            DebugConfig.log(DebugConfig.Level.DEBUG, "BannerAd for network: $network -> $unitId")
                        }

                        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                            adErrors.add("[$network] Display Failed: ${error.message}")
                            // A display failure also moves on, even though this network had
                            // already loaded; its view stays attached until the next attempt
                            // removes it.
                            loadWithWaterfall(context, config, networks, index + 1)
                        }

                        override fun onAdHidden(ad: MaxAd) {
                            adListener?.onAdClosed()
                        }

                        override fun onAdClicked(ad: MaxAd) {
                            adListener?.onAdClicked()
                        }

                        override fun onAdExpanded(ad: MaxAd) {}
                        override fun onAdCollapsed(ad: MaxAd) {}
                    })
                    adView.loadAd()
                }
            }

        } catch (e: Exception) {
            // One thrown by the listener's onAdFailedToLoad, past the last network, is only logged.
            if (index < networks.size) loadWithWaterfall(context, config, networks, index + 1)
            // The log runs after the retry has already started, so this entry can appear after
            // logs from later networks.
            Log.e("YieldMonk", e.toString())
        }
    }

    /**
     * Shared by the AdMob and Ad Manager views, since both take the same AdListener type. It
     * forwards each event unchanged and turns a load failure into the next waterfall step.
     */
    private fun createAdMobListener(
        network: String, networks: List<String>, index: Int, config: RemoteAdConfig, unitId: String
    ): AdListener {
        return object : AdListener() {
            override fun onAdLoaded() {
                adListener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                adErrors.add("[$network] ${error.message}")
                loadWithWaterfall(context, config, networks, index + 1)
                // Logged after the next attempt has begun, so this line can follow messages from
                // later networks.
                Log.e("YAdView", "Ad failed to load: $error")
            }

            override fun onAdImpression() {
                adListener?.onAdImpression()
                DebugConfig.log(DebugConfig.Level.DEBUG, "BannerAd for network: $network -> $unitId")
            }

            override fun onAdOpened() {
                adListener?.onAdOpened()
            }

            override fun onAdClicked() {
                adListener?.onAdClicked()
            }

            override fun onAdClosed() {
                adListener?.onAdClosed()
            }
        }
    }

    /**
     * Only the AdMob and Ad Manager views are paused; the MAX view is left running. Any exception
     * is printed and swallowed.
     */
    fun pause() {
        try {
            adMobAdView?.pause()
            adManagerAdView?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun resume() {
        try {
            // Mirrors pause: the MAX view is not resumed.
            adMobAdView?.resume()
            adManagerAdView?.resume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun destroy() {
        try {
            // All three views are destroyed, but neither removed from the layout nor nulled, so
            // calling pause or resume afterwards still reaches the destroyed AdMob and Ad Manager
            // views.
            adMobAdView?.destroy()
            adManagerAdView?.destroy()
            maxAdView?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
