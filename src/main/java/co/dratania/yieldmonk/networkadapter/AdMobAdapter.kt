/*
 * Loads one Google Mobile Ads format, chosen by the adapter's ad type, and relays the SDK's events
 * to an AdCallback. Banner and native ads go into a container supplied by the caller and replace
 * whatever it held. Interstitial, rewarded and app-open ads are shown as soon as they load, on the
 * context cast to an Activity. These three full-screen formats share one helper that maps show,
 * dismiss, failure and click events onto the callback. Each loadAd call builds a fresh AdRequest
 * and keeps no ad object in the adapter.
 */
package co.dratania.yieldmonk.networkadapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.BannerType
import co.dratania.yieldmonk.enums.NativeAdSize
import co.dratania.yieldmonk.util.AdUtils
import com.dratania.yieldmonk.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.json.JSONObject

/**
 * Only the NATIVE path reads nativeAdSize and only the BANNER path reads bannerType, so the other
 * value is ignored for every other format.
 */
class AdMobAdapter(
    private val unitId: String,
    private val adType: AdType,
    private val nativeAdSize: NativeAdSize?,
    private val bannerType: BannerType
) : IAdAdapter {
    @SuppressLint("SuspiciousIndentation")
    override fun loadAd(context: Context, container: ViewGroup?, callback: AdCallback) {
        when (adType) {
            AdType.BANNER -> {
                // Banner and native ads need a host view; with none, the callback fails at once
                // and no request is sent.
                if (container == null) {
                    callback.onAdFailed()
                    return
                }

                // Adaptive sizes take their height from the width in dp that AdUtils measures for
                // the container. The fixed BANNER size ignores that width.
                val adSize: AdSize = when (bannerType) {
                    BannerType.BANNER -> AdSize.BANNER
                    BannerType.INLINE_ADAPTIVE_BANNER -> {
                        val width = AdUtils.getAdWidthInDp(context, container)
                        AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width)
                    }

                    BannerType.ANCHORED_ADAPTIVE_BANNER -> {
                        val width = AdUtils.getAdWidthInDp(context, container)
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
                    }
                }

                val adView = AdView(context).apply {
                    this.setAdSize(adSize)
                    adUnitId = unitId
                    adListener = object : AdListener() {
                        override fun onAdLoaded() = callback.onAdLoaded()
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            // Only this banner path passes error details, as JSON such as
                            // {"code":3,"message":"..."}. Every other load failure calls
                            // onAdFailed with no argument.
                            val errorJson = JSONObject().apply {
                                put("code", error.code)
                                put("message", error.message)
                            }.toString()

                            callback.onAdFailed(errorJson)
                        }

                        // An impression counts as displayed, which is separate from onAdOpened,
                        // the event for an overlay opened by a tap.
                        override fun onAdImpression() = callback.onAdDisplayed()
                        override fun onAdOpened() = callback.onAdOpen()
                        override fun onAdClicked() = callback.onAdClicked()
                        override fun onAdClosed() = callback.onAdClosed()
                    }
                }

                // Clearing first keeps at most one ad view in the container when a slot is
                // reloaded; the banner view it replaces is destroyed.
                (container.getChildAt(0) as? BaseAdView)?.destroy()
                // The load starts only after the view is in the container, so the loaded banner
                // appears in place without further calls.
                container.removeAllViews()
                container.addView(adView)
                adView.loadAd(AdRequest.Builder().build())
            }

            AdType.INTERSTITIAL -> {
                InterstitialAd.load(
                    context,
                    unitId,
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        // onAdLoaded is reported before show, and the full-screen callback is
                        // attached before show so that the showed event reaches the caller.
                        override fun onAdLoaded(ad: InterstitialAd) {
                            callback.onAdLoaded()
                            ad.fullScreenContentCallback = getFullScreenContentCallback(callback)
                            // The ad is shown from the same context it was loaded with, so that
                            // context must be an Activity.
                            ad.show(context as Activity)

                        }

                        override fun onAdFailedToLoad(error: LoadAdError) =
                            callback.onAdFailed()
                    })
            }

            AdType.REWARDED -> {
                RewardedAd.load(
                    context,
                    unitId,
                    AdRequest.Builder().build(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            callback.onAdLoaded()
                            ad.fullScreenContentCallback = getFullScreenContentCallback(callback)
                            // This lambda is the reward listener: onUserRewarded fires when the
                            // reward is earned, and onAdClosed on dismissal through the
                            // full-screen callback.
                            ad.show(context as Activity) {
                                callback.onUserRewarded()
                            }
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) =
                            callback.onAdFailed()
                    })
            }

            AdType.APP_OPEN -> {
                // The app-open ad is requested with the portrait orientation constant, whatever
                // the device's current orientation.
                AppOpenAd.load(
                    context,
                    unitId,
                    AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            callback.onAdLoaded()
                            ad.fullScreenContentCallback = getFullScreenContentCallback(callback)
                            ad.show(context as Activity)
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) =
                            callback.onAdFailed()
                    })
            }

            AdType.NATIVE -> {
                if (container == null) {
                    callback.onAdFailed()
                    return
                }

                // A null nativeAdSize falls through to else and uses the medium layout, the same
                // one as MEDIUM.
                val layoutId = when (nativeAdSize) {
                    NativeAdSize.SMALL -> R.layout.native_ad_small_layout
                    NativeAdSize.MEDIUM -> R.layout.native_ad_medium_layout
                    NativeAdSize.FULL -> R.layout.native_ad_fullscreen
                    else -> R.layout.native_ad_medium_layout
                }

                val adLoader = AdLoader.Builder(context, unitId)
                    .forNativeAd { nativeAd ->
                        val adView =
                            LayoutInflater.from(context).inflate(layoutId, null) as NativeAdView
                        populateAdMobNativeView(adView, nativeAd)

                        // For full-screen, match parent
                        if (nativeAdSize == NativeAdSize.FULL) {
                            adView.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // The container's minimum height becomes the full screen height in raw
                            // pixels. For example, a 2400 px tall display gives minimumHeight
                            // 2400, regardless of the container's own position.
                            container.minimumHeight =
                                Resources.getSystem().displayMetrics.heightPixels
                        }

                        container.removeAllViews()
                        container.addView(adView)
                        // Loaded is reported only after the populated view is attached, so the
                        // caller sees the ad already in place.
                        callback.onAdLoaded()
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) =
                            callback.onAdFailed()

                        override fun onAdImpression() = callback.onAdDisplayed()
                        override fun onAdClicked() = callback.onAdClicked()
                        override fun onAdOpened() = callback.onAdOpen()
                        override fun onAdClosed() = callback.onAdClosed()
                    })
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * A failure to show is reported through the same argument-free onAdFailed as a load failure,
     * so the caller cannot tell the two apart.
     */
    private fun getFullScreenContentCallback(callback: AdCallback): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = callback.onAdDisplayed()
            override fun onAdDismissedFullScreenContent() = callback.onAdClosed()
            override fun onAdFailedToShowFullScreenContent(error: AdError) =
                callback.onAdFailed()

            override fun onAdClicked() = callback.onAdClicked()
        }
    }

    /**
     * Every lookup is nullable, so a layout may leave out any asset view and that asset is simply
     * not registered with the NativeAdView.
     */
    private fun populateAdMobNativeView(adView: NativeAdView, nativeAd: NativeAd) {

        adView.apply {
            // Headline
            headlineView = findViewById<TextView>(R.id.ad_headline)?.apply {
                text = nativeAd.headline
            }

            // Icon
            iconView = findViewById<ImageView>(R.id.ad_app_icon)?.apply {
                // The icon view is hidden when the ad carries no icon, rather than showing an
                // empty image.
                nativeAd.icon?.let {
                    setImageDrawable(it.drawable)
                    visibility = View.VISIBLE
                } ?: run {
                    visibility = View.GONE
                }
            }

            // CTA
            callToActionView = findViewById<Button>(R.id.ad_call_to_action)?.apply {
                text = nativeAd.callToAction
            }
            starRatingView = findViewById<RatingBar>(R.id.ad_stars)?.apply {
                // With no star rating, the bar is set to 0 and hidden. With a rating such as 4.5,
                // that value is shown.
                rating = nativeAd.starRating?.toFloat() ?: 0F
                visibility = if (nativeAd.starRating != null) View.VISIBLE else View.GONE
            }

            // The view registered as the body shows the fixed ad label string instead of the ad's
            // body text.
            bodyView = findViewById<TextView>(R.id.ad_label)?.apply {
                text = adView.context.getString(R.string.ad)
            }

            // Badge
            findViewById<TextView>(R.id.ad_badge)?.apply {
                // The badge is not registered as an asset view, so it is only a visible label.
                text = adView.context.getString(R.string.ad)
                visibility = View.VISIBLE
            }

            // Close button removes the whole ad view from its parent
            findViewById<Button>(R.id.ad_close_button)?.apply {
                // The parent is looked up at click time. If the view is already detached, the
                // click does nothing.
                setOnClickListener { (adView.parent as? ViewGroup)?.removeView(adView) }
            }
            // Attach the AdMob native ad
            setNativeAd(nativeAd)
        }
    }
}
