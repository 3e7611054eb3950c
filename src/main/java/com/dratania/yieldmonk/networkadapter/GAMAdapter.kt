/*
 * Loads one Google Ad Manager ad of the format fixed at construction and reports its life through
 * an AdCallback. loadAd builds a fresh request and branches on adType. Banner and native ads put a
 * new view into the caller's container, replacing what was there, while interstitial, rewarded and
 * app-open ads are shown the moment they load. Two private factories translate Google events into
 * AdCallback calls: forwardingAdListener for view-based ads and forwardingContentCallback for
 * full-screen ones. The adapter keeps no state between calls beyond its constructor values.
 */
package com.dratania.yieldmonk.networkadapter

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.BannerType
import co.dratania.yieldmonk.enums.NativeAdSize
import co.dratania.yieldmonk.networkadapter.IAdAdapter
import co.dratania.yieldmonk.util.AdUtils
import com.dratania.yieldmonk.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import org.json.JSONObject

/**
 * The Ad Manager counterpart of AdMobAdapter: the same five formats through the Ad Manager
 * classes, each loaded with a fresh AdManagerAdRequest. Full-screen formats are shown as soon as
 * they load, so context must be an Activity for them.
 */
class GAMAdapter(
    private val unitId: String,
    private val adType: AdType,
    private val nativeAdSize: NativeAdSize?,
    private val bannerType: BannerType
) : IAdAdapter {

    /**
     * Results arrive asynchronously through callback. Only the banner and native branches use
     * container; the full-screen branches ignore it.
     */
    override fun loadAd(context: Context, container: ViewGroup?, callback: AdCallback) {
        val request = AdManagerAdRequest.Builder().build()
        when (adType) {
            AdType.BANNER -> {
                // Banner and native ads need a host view.
                if (container == null) {
                    callback.onAdFailed()
                    return
                }
                // Fixed BANNER is 320x50 dp. The adaptive sizes take the container's width in dp
                // from AdUtils, so a container laid out 600 px wide on a 3x-density screen gives a
                // 200 dp wide banner, whose height the Google SDK picks for the current
                // orientation.
                val adSize = when (bannerType) {
                    BannerType.BANNER -> AdSize.BANNER
                    BannerType.INLINE_ADAPTIVE_BANNER -> AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                        context, AdUtils.getAdWidthInDp(context, container)
                    )
                    BannerType.ANCHORED_ADAPTIVE_BANNER -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        context, AdUtils.getAdWidthInDp(context, container)
                    )
                }
                val adView = AdManagerAdView(context).apply {
                    setAdSize(adSize)
                    adUnitId = unitId
                    // The listener is attached before the view loads, so the load result reaches
                    // callback.
                    adListener = forwardingAdListener(callback)
                }
                // The banner view this one replaces is destroyed.
                (container.getChildAt(0) as? BaseAdView)?.destroy()
                // Clearing leaves the new banner as the only child, which is why the next call
                // finds it at index 0 to destroy.
                container.removeAllViews()
                container.addView(adView)
                adView.loadAd(request)
            }

            AdType.INTERSTITIAL -> {
                AdManagerInterstitialAd.load(context, unitId, request, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // onAdLoaded is reported before show, so the caller hears loaded ahead of
                        // displayed.
                        callback.onAdLoaded()
                        // Attached before show, so the showed and dismissed events are forwarded.
                        ad.fullScreenContentCallback = forwardingContentCallback(callback)
                        ad.show(context as Activity)
                    }

                    // Unlike the banner listener, this path drops the error and calls onAdFailed
                    // with no message.
                    override fun onAdFailedToLoad(error: LoadAdError) = callback.onAdFailed()
                })
            }

            AdType.REWARDED -> {
                RewardedInterstitialAd.load(context, unitId, request, object : RewardedInterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedInterstitialAd) {
                        callback.onAdLoaded()
                        ad.fullScreenContentCallback = forwardingContentCallback(callback)
                        // The lambda is the reward listener.
                        ad.show(context as Activity) {
                            // Only the fact of the reward is passed on; its amount and type are
                            // not.
                            callback.onUserRewarded()
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) = callback.onAdFailed()
                })
            }

            AdType.APP_OPEN -> {
                // The app-open ad is always requested in portrait orientation.
                AppOpenAd.load(
                    context,
                    unitId,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            callback.onAdLoaded()
                            ad.fullScreenContentCallback = forwardingContentCallback(callback)
                            ad.show(context as Activity)
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) = callback.onAdFailed()
                    })
            }

            AdType.NATIVE -> {
                if (container == null) {
                    callback.onAdFailed()
                    return
                }
                // A null size falls back to the medium layout.
                val layoutId = when (nativeAdSize) {
                    NativeAdSize.SMALL -> R.layout.native_ad_small_layout
                    NativeAdSize.FULL -> R.layout.native_ad_fullscreen
                    else -> R.layout.native_ad_medium_layout
                }
                // forNativeAd receives the ad on success. Load failures and later events such as
                // impressions and clicks go to the forwarding listener.
                AdLoader.Builder(context, unitId)
                    .forNativeAd { nativeAd ->
                        // Inflated against the container, so the layout's own size applies.
                        val adView = LayoutInflater.from(context)
                            .inflate(layoutId, container, false) as NativeAdView
                        // Binds the native ad's assets into the inflated layout's views before the
                        // view is added to the container.
                        YMobileAds.populateAdMobNativeView(adView, nativeAd)
                        if (nativeAdSize == NativeAdSize.FULL) {
                            // A full-size native ad makes the container at least one screen tall,
                            // using the system display height in pixels; for example, 1920 on a
                            // 1080x1920 screen.
                            container.minimumHeight = Resources.getSystem().displayMetrics.heightPixels
                        }
                        container.removeAllViews()
                        container.addView(adView)
                        // loaded is reported only after the view is in the container.
                        callback.onAdLoaded()
                    }
                    .withAdListener(forwardingAdListener(callback))
                    .build()
                    .loadAd(request)
            }
        }
    }

    /** A load failure passes the SDK error on as JSON such as {"code":1,"message":"..."}. */
    private fun forwardingAdListener(callback: AdCallback) = object : AdListener() {
        override fun onAdLoaded() = callback.onAdLoaded()
        override fun onAdFailedToLoad(error: LoadAdError) =
            callback.onAdFailed(JSONObject().put("code", error.code).put("message", error.message).toString())

        // An impression is reported to the caller as onAdDisplayed.
        override fun onAdImpression() = callback.onAdDisplayed()
        override fun onAdOpened() = callback.onAdOpen()
        override fun onAdClicked() = callback.onAdClicked()
        override fun onAdClosed() = callback.onAdClosed()
    }

    /**
     * Maps full-screen events onto AdCallback. Impressions are not overridden here, so displayed
     * comes only from the showed event, and a show failure arrives as onAdFailed with no message.
     */
    private fun forwardingContentCallback(callback: AdCallback) = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() = callback.onAdDisplayed()
        override fun onAdDismissedFullScreenContent() = callback.onAdClosed()
        override fun onAdFailedToShowFullScreenContent(error: AdError) = callback.onAdFailed()
        override fun onAdClicked() = callback.onAdClicked()
    }
}
