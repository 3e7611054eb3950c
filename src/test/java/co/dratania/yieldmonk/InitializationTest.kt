/*
 * Checks how initialize obtains the remote config and the network order. The config comes from the
 * server when there is nothing cached. It comes from the cached copy when the stored timestamp
 * matches the served one or the server gives nothing. With neither, there is no config at all.
 * Each test prepares the server or cache, initializes through SdkTest, then reads the config
 * through loadedConfig and the order through selectedAdNetworks. SdkTest shuts the SDK down after
 * each test.
 */
package co.dratania.yieldmonk

import co.dratania.yieldmonk.appopen.YAppOpenAd
import co.dratania.yieldmonk.appopen.YAppOpenAdLoadCallback
import co.dratania.yieldmonk.banner.YAdView
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.callback.YAdListener
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.debugtrack.DebugConfig
import co.dratania.yieldmonk.interstitial.YInterstitialAd
import co.dratania.yieldmonk.interstitial.YInterstitialAdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InitializationTest : SdkTest() {
    /**
     * Only version changes, so a test can tell the served copy from the cached one.
     */
    private fun initConfig(version: String) =
        """{"version":"$version","adNetworks":{"admob":{"bannerID":"ca-app-pub-1/2"},"applovin":{"appID":"sdk-key"}}}"""

    private fun loadedConfig(): RemoteAdConfig? {
        var config: RemoteAdConfig? = null
        var answered = false
        // getConfig answers through a callback, and the answered flag tells a null config apart
        // from no answer yet.
        YMobileAds.getConfig { config = it; answered = true }
        awaitUntil { answered }
        return config
    }

    @Test
    fun initializeFetchesAndCachesTheConfig() {
        startServer()
        serve("AppLovin", "t1", initConfig("1"))
        val statuses = mutableListOf<String>()
        val listener = object : YOnInitializationCompleteListener {
            override fun onInitializationComplete(status: YInitializationStatus) {
                statuses += status.message
            }
        }
        initialize(listener)
        // A second call on the running SDK reports Already Initialized to the listener.
        YMobileAds.initialize(app, listener)

        val config = loadedConfig()
        assertEquals(listOf("YMobileAds SDK successfully initialized", "Already Initialized"), statuses)
        assertTrue(YMobileAds.isInitialized())
        assertEquals(mapOf("bannerID" to "ca-app-pub-1/2"), config!!.adNetworks["admob"])
        // The served JSON is cached verbatim under initConfig.
        assertEquals(initConfig("1"), CacheManager.get(app, "initConfig"))
        // The served name AppLovin, in mixed case, is put first as applovin, and the other
        // networks follow.
        assertEquals(listOf("applovin", "admob", "gam"), YMobileAds.selectedAdNetworks)
        // AppLovin is started with the config's app ID, since the order names it.
        awaitUntil { ShadowLog.getLogsForTag("AppLovin SDK").isNotEmpty() }
        assertEquals("sdk-key", ShadowLog.getLogsForTag("appId").single().msg)
    }

    @Test
    fun anUnchangedTimestampKeepsTheCachedConfig() {
        CacheManager.save(app, "initConfig", initConfig("cached"), 0)
        // The gam entry holds the same t1 timestamp the server reports, so the served copy is not
        // fetched.
        CacheManager.save(app, "gam", "t1")
        startServer()
        serve("gam", "t1", initConfig("served"))
        initialize()

        assertEquals("cached", loadedConfig()!!.version)
        assertEquals(listOf("gam", "admob", "applovin"), YMobileAds.selectedAdNetworks)
    }

    @Test
    fun anUnreachableOrMissingServerFallsBackToTheCache() {
        val order = listOf("admob", "gam", "applovin")
        CacheManager.save(app, "initConfig", initConfig("cached"), 0)
        // Cleared first, so the assertion below proves initialize restored the order.
        YMobileAds.selectedAdNetworks = emptyList()
        initialize()
        assertEquals("cached", loadedConfig()!!.version)
        assertEquals(order, YMobileAds.selectedAdNetworks)

        YMobileAds.shutdown()
        // The server is reachable but serves nothing for the project, and the cached copy still
        // loads.
        startServer()
        initialize()
        assertEquals("cached", loadedConfig()!!.version)

        // A corrupt cached copy leaves no config, but the network order is still loaded.
        YMobileAds.shutdown()
        YMobileAds.selectedAdNetworks = emptyList()
        CacheManager.save(app, "initConfig", "{corrupt", 0)
        initialize()
        assertNull(loadedConfig())
        assertEquals(order, YMobileAds.selectedAdNetworks)
    }

    @Test
    fun aFirstRunWithoutServerLeavesNoConfig() {
        initialize()
        assertNull(loadedConfig())

        // With no config, each format fails on its own. The interstitial and banner report Remote
        // config not found, and app open reports Remote config missing.
        val errors = mutableListOf<String>()
        YInterstitialAd.load(app, "unit", AdRequest.Builder().build(), object : YInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) { errors += error.message }
        })
        YAppOpenAd.load(app, "unit", AdRequest.Builder().build(), callback = object : YAppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) { errors += error.message }
        })
        YAdView(app).apply {
            adListener = object : YAdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) { errors += "banner: ${adError.message}" }
            }
        }.loadAd(AdRequest.Builder().build())
        // The asserted list follows the order in which the failures arrive.
        awaitUntil { errors.size == 3 }
        assertEquals(listOf("Remote config not found", "Remote config missing", "banner: Remote config not found"), errors)
    }

    @Test
    fun getAdMobAppIdReadsTheManifest() {
        // Without the manifest entry, there is no AdMob app id.
        assertNull(YMobileAds.getAdMobAppId(app))
        setMetaData("com.google.android.gms.ads.APPLICATION_ID" to "ca-app-pub-1~2")
        assertEquals("ca-app-pub-1~2", YMobileAds.getAdMobAppId(app))
    }

    @Test
    fun debugLogShowsOnlyWhenEnabled() {
        // Logged while debug logging is off, so only the second message reaches the YieldMonk tag.
        DebugConfig.log(DebugConfig.Level.INFO, "hidden")
        YMobileAds.enableDebugLog(true)
        DebugConfig.log(DebugConfig.Level.INFO, "shown")
        YMobileAds.enableDebugLog(false)
        assertEquals(listOf("shown"), ShadowLog.getLogsForTag("YieldMonk").map { it.msg })
    }
}
