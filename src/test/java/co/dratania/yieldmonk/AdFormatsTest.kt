/*
 * Runs each ad format end to end against the config server. initializeWith chooses the first
 * network and gives chosen networks a bad unit id so they fail. The order then continues through
 * the other networks, so failing the first ones forces the fill to come from a later network. Each
 * test checks which network filled, by the view class or unit id it left behind, and the exact
 * order of events the caller heard. A lazily built Activity hosts banners and shows full-screen
 * ads, and awaitUntil runs the main looper while loads finish.
 */
package co.dratania.yieldmonk

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import co.dratania.yieldmonk.appopen.YAppOpenAd
import co.dratania.yieldmonk.appopen.YAppOpenAdLoadCallback
import co.dratania.yieldmonk.banner.YAdView
import co.dratania.yieldmonk.callback.YAdListener
import co.dratania.yieldmonk.interstitial.YInterstitialAd
import co.dratania.yieldmonk.interstitial.YInterstitialAdLoadCallback
import co.dratania.yieldmonk.nativead.YAdLoader
import co.dratania.yieldmonk.rewarded.YRewardedAd
import co.dratania.yieldmonk.rewarded.YRewardedAdLoadCallback
import co.dratania.yieldmonk.util.AdUtils
import com.applovin.mediation.ads.MaxAdView
import com.dratania.yieldmonk.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AdFormatsTest : SdkTest() {
    private val request = AdRequest.Builder().build()
    /**
     * Built and moved through setup only on first use, so a test that never touches it creates no
     * activity.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Loads a banner of [size] into a YAdView laid out in the activity, and returns what it heard. */
    private fun loadBanner(size: AdSize): Pair<YAdView, List<String>> {
        val events = mutableListOf<String>()
        val banner = YAdView(activity).apply {
            setAdSize(size)
            adListener = object : YAdListener() {
                override fun onAdLoaded() { events += "loaded" }
                override fun onAdImpression() { events += "impression" }
                override fun onAdFailedToLoad(adError: LoadAdError) { events += "failed: ${adError.message}" }
            }
        }
        // The banner becomes the activity's content before loading, so it is attached and can be
        // measured.
        activity.setContentView(banner)
        banner.loadAd(request)
        // Stops at the first impression or failure, so a successful list ends with impression and
        // a failed one holds a single failed entry.
        awaitUntil { events.any { it == "impression" || it.startsWith("failed") } }
        return banner to events
    }

    @Test
    fun bannerFillsFromTheNextNetwork() {
        // AdMob is selected but its unit is bad, so the order admob, gam, applovin fills from Ad
        // Manager, whose view carries the /1/unit id.
        initializeWith("admob", "admob")
        val (banner, events) = loadBanner(AdSize.BANNER)
        assertEquals(listOf("loaded", "impression"), events)
        assertEquals(1, banner.childCount)
        assertEquals("/1/unit", (banner.getChildAt(0) as AdManagerAdView).adUnitId)
    }

    @Test
    fun appLovinServesOtherBannerSizesAsMrec() {
        // With AdMob and Ad Manager both failing, AppLovin fills the 300x250 request with a
        // MaxAdView sized to those layout params.
        initializeWith("admob", "admob", "gam")
        val (banner, events) = loadBanner(AdSize(300, 250))
        assertEquals(listOf("loaded", "impression"), events)
        val view = banner.getChildAt(0) as MaxAdView
        assertEquals(300, view.layoutParams.width)
        assertEquals(250, view.layoutParams.height)
    }

    /** The caller sets its callback and shows the ad in onAdLoaded, as apps do. */
    @Test
    fun interstitialShowsGoogleAndAppLovinAds() {
        // Keys are the failing networks, with AdMob always selected. With none failing, AdMob
        // shows the ad. With AdMob failing, Ad Manager shows it with the same events. With both
        // failing, AppLovin shows it and reports no showed event.
        val cases = mapOf(
            arrayOf<String>() to listOf("showed", "impression", "dismissed"),
            arrayOf("admob") to listOf("showed", "impression", "dismissed"),
            arrayOf("admob", "gam") to listOf("impression", "dismissed"),
        )
        for ((failing, expected) in cases) {
            // initializeWith shuts the SDK down and starts a fresh server, so each case loads with
            // its own config.
            initializeWith("admob", *failing)
            val content = RecordingContentCallback()
            YInterstitialAd.load(activity, "app-unit", request, object : YInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: YInterstitialAd) {
                    ad.fullScreenContentCallback = content
                    ad.show(activity)
                }
            })
            awaitUntil { "dismissed" in content.events }
            assertEquals(expected, content.events)
        }
    }

    @Test
    fun allNetworksFailingIsReported() {
        // Every network has a bad unit, so the interstitial fails with the combined message. A
        // banner loaded afterwards on the same config hears that message too.
        initializeWith("admob", "admob", "gam", "applovin")
        var failure: LoadAdError? = null
        YInterstitialAd.load(activity, "app-unit", request, object : YInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) { failure = error }
        })
        awaitUntil { failure != null }
        assertEquals("All networks failed", failure!!.message)
        assertEquals(listOf("failed: All networks failed"), loadBanner(AdSize.BANNER).second)
    }

    @Test
    fun rewardedShowsEachNetworkAndHandsOnTheReward() {
        val google = listOf("showed", "impression", "dismissed")
        val cases = listOf(
            // An application context skips AppLovin, which needs an Activity, for AdMob.
            Triple(arrayOf("applovin"), app, google),
            Triple(arrayOf("admob", "admob"), activity, google),
            Triple(arrayOf("admob", "admob", "gam"), activity, listOf("impression", "dismissed")),
        )
        // The first name is the selected network and the rest fail, so admob, admob, gam selects
        // AdMob and fails both it and Ad Manager, leaving AppLovin.
        for ((selectedAndFailing, context, expected) in cases) {
            initializeWith(selectedAndFailing[0], *selectedAndFailing.drop(1).toTypedArray())
            val content = RecordingContentCallback()
            val rewards = mutableListOf<String>()
            YRewardedAd.load(context, "app-unit", request, object : YRewardedAdLoadCallback() {
                override fun onAdLoaded(ad: YRewardedAd) {
                    ad.fullScreenContentCallback = content
                    // Shown in the activity even when the ad was loaded with the application
                    // context.
                    ad.show(activity) { rewards += "${it.amount} ${it.type}" }
                }
            })
            awaitUntil { "dismissed" in content.events }
            assertEquals(expected, content.events)
            assertEquals(listOf("1 reward"), rewards)
        }
    }

    /** An Activity context skips AppLovin, which needs the Application, and AdMob fails. */
    @Test
    fun appOpenLoadsFromTheNextNetworkAndShows() {
        // The order here is applovin, admob, gam, so with AppLovin skipped and AdMob failing, Ad
        // Manager shows the ad.
        initializeWith("applovin", "admob")
        val content = RecordingContentCallback()
        YAppOpenAd.load(activity, "app-unit", request, callback = object : YAppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: YAppOpenAd) {
                ad.fullScreenContentCallback = content
                ad.show(activity)
            }
        })
        awaitUntil { "dismissed" in content.events }
        assertEquals(listOf("showed", "impression", "dismissed"), content.events)
    }

    @Test
    fun nativeAdLoadsAndBindsIntoTheSdkLayout() {
        // Building a loader before the SDK is initialized throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { YAdLoader.Builder(app, "app-unit").build() }
        initializeWith("admob", "admob")
        var nativeAd: NativeAd? = null
        var impressions = 0
        YAdLoader.Builder(app, "app-unit")
            .forNativeAd { nativeAd = it }
            .withAdListener(object : AdListener() {
                override fun onAdImpression() { impressions++ }
            })
            .build()
            .loadAd(request)
        awaitUntil { impressions == 1 }

        val parent = FrameLayout(activity)
        val adView = LayoutInflater.from(activity).inflate(R.layout.native_ad_small_layout, parent, false) as NativeAdView
        parent.addView(adView)
        YMobileAds.populateAdMobNativeView(adView, nativeAd!!)
        // AdMob failed, so the headline names the Ad Manager unit id.
        assertEquals("Ad from /1/unit", (adView.headlineView as TextView).text)
        assertEquals("Open", (adView.callToActionView as Button).text)
        assertEquals(4f, (adView.starRatingView as RatingBar).rating)
        assertEquals(View.VISIBLE, adView.iconView!!.visibility)
        assertEquals("Ad", (adView.bodyView as TextView).text)
        assertEquals("Ad", adView.findViewById<TextView>(R.id.ad_badge)!!.text)
        // The close button removes the ad view from its parent, leaving the parent empty.
        adView.findViewById<Button>(R.id.ad_close_button)!!.performClick()
        assertEquals(0, parent.childCount)
    }

    /**
     * The qualifiers give a screen 360 dp wide at xxhdpi, a density of 3.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun adUtilsFindTheSdkAndTheAdWidth() {
        assertTrue(AdUtils.isAdMobAvailable())
        assertTrue(AdUtils.isGAMAvailable())
        val container = FrameLayout(activity)
        // Before layout, the result equals the 360 dp screen width.
        assertEquals(360, AdUtils.getAdWidthInDp(activity, container))
        // Laid out 600 px wide, the container measures 600 / 3 = 200 dp, whether the context is
        // the activity or the application.
        container.layout(0, 0, 600, 150)
        assertEquals(200, AdUtils.getAdWidthInDp(activity, container))
        assertEquals(200, AdUtils.getAdWidthInDp(app, container))
    }
}
