/*
 * Runs each ad format through its waterfall against the ad stubs, which fill a unit id only when
 * it has a real unit's form. configAndOrder initializes the SDK with the named networks given
 * failing units, waits for the config and pairs it with the cached order; each test hands both to
 * a manager. When admob fails, gam's /1/unit is the one that fills.
 */
package com.dratania.yieldmonk.waterfall

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import co.dratania.yieldmonk.RecordingCallback
import co.dratania.yieldmonk.SdkTest
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.BannerType
import co.dratania.yieldmonk.enums.NativeAdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaterfallManagerTest : SdkTest() {
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * These are gam's events only: admob's failed attempt before it adds nothing to the callback.
     */
    private val filled = listOf("loaded", "impression gam /1/unit", "displayed")

    /** The config and the order as a caller gets them, after admob's units are made to fail. */
    private fun configAndOrder(vararg failing: String): Pair<RemoteAdConfig, List<String>> {
        initializeWith("admob", *failing)
        var config: RemoteAdConfig? = null
        YMobileAds.getConfig { config = it }
        awaitUntil { config != null }
        return config!! to CacheManager.getSelectedAdNetworkList(app)
    }

    @Test
    fun bannerAdManagerLoadsEachBannerType() {
        val (config, order) = configAndOrder("admob")
        for (type in BannerType.values()) {
            val container = FrameLayout(activity)
            val callback = RecordingCallback()
            // A fresh container and callback per type keep one type's views and events out of the
            // next one's checks.
            BannerAdManager.load(activity, container, type, callback, config, order)
            awaitUntil { "displayed" in callback.events }
            assertEquals(type.name, filled, callback.events)
            // No view from the failed admob attempt stays behind. The banner stub fails any load
            // whose size was not set, so each fill also shows the type set a size.
            assertEquals(1, container.childCount)
            assertEquals("/1/unit", (container.getChildAt(0) as AdManagerAdView).adUnitId)
        }
    }

    @Test
    fun nativeAdManagerBindsEachSize() {
        val (config, order) = configAndOrder("admob")
        for (size in NativeAdSize.values()) {
            val container = FrameLayout(activity)
            val callback = RecordingCallback()
            NativeAdManager.load(activity, container, size, callback, config, order)
            awaitUntil { "displayed" in callback.events }
            assertEquals(size.name, filled, callback.events)
            val adView = container.getChildAt(0) as NativeAdView
            // The stub's native headline is "Ad from " plus the unit id, so this shows the ad's
            // headline was bound into the headline TextView.
            assertEquals("Ad from /1/unit", (adView.headlineView as TextView).text)
        }
    }

    @Test
    fun fullScreenAdsLoadAndShowAtOnceThroughEitherAdapter() {
        val units = mapOf("gam" to "/1/unit", "admob" to "ca-app-pub-1/2")
        for ((network, unit) in units) {
            // For gam, admob is made to fail so gam fills; for admob nothing fails, and admob,
            // first in the order, fills with ca-app-pub-1/2.
            val (config, order) = if (network == "gam") configAndOrder("admob") else configAndOrder()
            val loaded = listOf("loaded", "impression $network $unit", "displayed")
            val expected = mapOf(
                AdType.INTERSTITIAL to loaded + "closed",
                AdType.REWARDED to loaded + listOf("rewarded", "closed"),
                AdType.APP_OPEN to loaded + "closed",
            )
            for ((type, events) in expected) {
                val callback = RecordingCallback()
                WaterfallManager.start(activity, type, null, callback, config, order)
                awaitUntil { "closed" in callback.events }
                assertEquals("$network $type", events, callback.events)
            }
        }
    }

    @Test
    fun everyFailureIsReportedOnce() {
        val (config, order) = configAndOrder("admob", "gam")
        val callback = RecordingCallback()
        BannerAdManager.load(activity, FrameLayout(activity), BannerType.BANNER, callback, config, order)
        awaitUntil { callback.events.isNotEmpty() }
        // single() fails if the failure was reported more than once; the text is a header line,
        // then one line per network.
        val reasons = callback.events.single().lines()
        assertEquals("failed: All failed:", reasons.first())
        // Lines follow the waterfall order: admob and gam carry the stubs' load errors for their
        // bad unit ids, and applovin was not loaded, for the reason given.
        assertEquals(
            listOf(
                """Network: admob, UnitId: bad-admob, errorMessage: {"code":1,"message":"No ad unit with the id bad-admob"}""",
                """Network: gam, UnitId: bad-gam, errorMessage: {"code":1,"message":"No ad unit with the id bad-gam"}""",
                "Network: applovin, Reason: Adapter null or empty unitId",
            ),
            reasons.takeLast(3)
        )
    }
}
