package co.dratania.yieldmonk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.ViewGroup
import co.dratania.yieldmonk.cache.CacheManager
import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.config.ConfigParser
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.config.RemoteConfigFetcher
import co.dratania.yieldmonk.debugtrack.DebugConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.AppIdType
import co.dratania.yieldmonk.enums.BannerType
import co.dratania.yieldmonk.enums.NativeAdSize
import co.dratania.yieldmonk.util.AppKeyMapper
import co.dratania.yieldmonk.util.SdkActivityLifecycle
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.dratania.yieldmonk.R
import com.dratania.yieldmonk.waterfall.BannerAdManager
import com.dratania.yieldmonk.waterfall.NativeAdManager
import com.dratania.yieldmonk.waterfall.WaterfallManager
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main entry point for initializing and managing Ads SDK integrations.
 * Handles lifecycle observation, SDK initialization, and ad loading APIs.
 */
object YMobileAds {

    /** Lifecycle registration state to avoid multiple registrations */
    private var lifecycleRegistered = false
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /** Initialization flag */
    private var initialized = false
    internal var selectedAdNetworks: List<String> = emptyList()

    /** Coroutine scope for launching SDK work in background */
    private var sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or sibling jobs, so later ad
     * loads can still run after a config failure.
     */
    internal var configJob: Job? = null

    /** Holds the configuration object if needed */
    internal var config: RemoteAdConfig? = null

    /** Checks if the SDK has already been initialized */
    fun isInitialized() = initialized

    /**
     * Initializes the Ads SDK.
     *
     * @param context Valid application context.
     * @param listener Optional callback for initialization status.
     */
    @JvmStatic
    @SuppressLint("SuspiciousIndentation")
    fun initialize(context: Context, listener: YOnInitializationCompleteListener? = null) {
        // A repeat call still notifies the listener, but it starts no new config job.
        if (isInitialized()) {
            listener?.onInitializationComplete(
                YInitializationStatus("Already Initialized")
            )
            return
        }

        // The outer catch also receives the IllegalStateException for a non-Application context.
        // In that case the listener is never called and initialized stays false.
        try {
            try {
                // Attempt to read the project_id from AndroidManifest meta-data
                val ai = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                val metaData = ai.metaData
                if (metaData != null && metaData.containsKey("project_id")) {
                    val projectId = metaData.getString("project_id")
                    // getString returns null for a non-string project_id, and the !! throws. The
                    // inner catch logs it, and initialization continues without a stored project
                    // ID.
                    CacheManager.save(context, "project_id", projectId!!, flags = 0)
                }
            } catch (e: Exception) {
                Log.e("YieldMonk", "Error during initialization", e)
            }

            // Ensure context is Application context for lifecycle tracking
            val app = context.applicationContext as? Application
                ?: throw IllegalStateException("Invalid context: must be Application context")

            // Register the lifecycle callbacks if not already registered
            if (!lifecycleRegistered) {
                lifecycleCallbacks = SdkActivityLifecycle()
                // lifecycleRegistered guards this, so repeated initialize calls, including calls
                // after shutdown, never register the callbacks twice.
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                lifecycleRegistered= true
            }
            // Proceed only if not already initialized
            if (initialized) return
            // This is set before the remote config is fetched, so the listener reports success
            // while config may still be null. Ad loaders rely on joining configJob, not on this
            // flag.
            initialized = true

            // Notify listener of successful initialization
            listener?.onInitializationComplete(
                YInitializationStatus("YMobileAds SDK successfully initialized")
            )
            // Attempt SDK initialization with error safety
            try {
                MobileAds.initialize(context)
                Log.d("MobileAds", "Initialized")
            } catch (e: SecurityException) {
                Log.e("MobileAds", "Play services call failed: ${e.message}")
            }
            // Recreate sdkScope if it's been cancelled
            if (!sdkScope.isActive) {
                // Launching on a cancelled scope would never run the block, so a fresh scope is
                // built before configJob is started.
                sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            }

            // Launch SDK initialization on a background thread
            configJob = sdkScope.launch {
                // Any network or parse failure falls through to the cached initConfig copy, so a
                // device that loaded config once keeps working offline.
                try {
                    // Retrieve cached project ID from local storage
                    val storedProjectId = CacheManager.get(context, "project_id")

                    // Load remote config JSON from server using stored project ID
                    val selectedAdJson =
                        RemoteConfigFetcher.loadRemoteJson("https://config.sdk.example/ym-is/select-ad.json" + storedProjectId)

                    // Parse ad network selection and last updated timestamp
                    val selectedNetworkResponse = ConfigParser.parseSelectedNetwork(selectedAdJson)

                    // Determine whether to refresh the cached config based on timestamp
                    val shouldRefreshConfig = CacheManager.shouldRefresh(
                        context,
                        selectedNetworkResponse.adConfigLastUpdatedAt
                    )

                    // Both branches save the selected network together with its timestamp, so the
                    // cached selection always tracks the latest select-ad response, even when the
                    // full config is not refetched.
                    if (shouldRefreshConfig) {
                        // Fetch remote ad config JSON
                        val adConfigJson =
                            RemoteConfigFetcher.loadRemoteJson("https://config.sdk.example/ym-is/init-config.json" + storedProjectId)

                        // Parse the ad configuration and assign to in-memory config
                        config = ConfigParser.parse(adConfigJson)

                        // Cache the raw ad config for potential offline reuse
                        CacheManager.save(context, "initConfig", adConfigJson, flags = 0)

                        // Cache the selected network and updated timestamp
                        CacheManager.save(
                            context,
                            selectedNetworkResponse.selectedAdNetwork,
                            selectedNetworkResponse.adConfigLastUpdatedAt
                        )
                    }else{
                        // SDK config is up to date in cache; update selected network and timestamp
                        CacheManager.save(
                            context,
                            selectedNetworkResponse.selectedAdNetwork,
                            selectedNetworkResponse.adConfigLastUpdatedAt
                        )
                        DebugConfig.log(
                            DebugConfig.Level.INFO,"lastUpdatedConfig-> "+
                                    selectedNetworkResponse.adConfigLastUpdatedAt
                        )

                        // Retrieve and reuse cached ad config from local storage
                        val cachedAdConfigJson =
                            CacheManager.get(context, "initConfig")

                        if (cachedAdConfigJson != null) {
                            // Parse and apply cached config to in-memory structure
                            config = ConfigParser.parse(cachedAdConfigJson)
                        }
                    }
                    // Load selected ad network list from cache for fallback logic
                    selectedAdNetworks = CacheManager.getSelectedAdNetworkList(context)

                    // AppLovin is initialized only when the cached selection names it and its
                    // config holds a non-empty app ID. Otherwise it logs and skips without failing
                    // the job.
                    if (selectedAdNetworks.contains("applovin")) {
                        val appLovinConfig = config?.adNetworks?.get("applovin")

                        if (!appLovinConfig.isNullOrEmpty()) {
                            // A missing value becomes an empty string, which the next check
                            // rejects.
                            val appId = appLovinConfig[AppKeyMapper.getKey(AppIdType.APP_ID)] ?: ""

                            if (appId.isNotEmpty()) {
                                Log.e("appId", appId)
                                // The mediation provider is fixed to "max" for this
                                // initialization.
                                val initConfig = AppLovinSdkInitializationConfiguration.builder(appId)
                                    .setMediationProvider("max")
                                    .setTestDeviceAdvertisingIds(listOf("TEST_DEVICE_ADVERTISING_ID")).build()

                                AppLovinSdk.getInstance(context).initialize(initConfig) {
                                    Log.d("AppLovin SDK", "AppLovin SDK initialized")
                                }
                            } else {
                                Log.e("YieldMonk", "AppLovin app ID is empty or missing in config")
                            }
                        } else {
                            Log.e("YieldMonk", "AppLovin config is missing or empty")
                        }
                    }
                } catch (e: Exception) {
                    // Attempt to load cached config in case of network/parsing failure. A corrupt
                    // cached copy is logged by the parser and leaves config as it was.
                    val cachedJson = CacheManager.get(context, "initConfig")
                    if (cachedJson != null) {
                        runCatching { config = ConfigParser.parse(cachedJson) }
                    }
                    selectedAdNetworks = CacheManager.getSelectedAdNetworkList(context)

                    // Log any SDK init failure
                    Log.e("YieldMonk", "Initialization failed: ${e.message}", e)
                }
            }
        } catch (e: Exception) {
            Log.e("YieldMonk", "Failed to initialize SDK", e)
        }
    }

    // Get config including selected ad network using callback
    @JvmStatic
    internal fun getSelectedNetworkConfig(
        context: Context,
        callback: (RemoteAdConfig?, List<String>?) -> Unit
    ) {
        sdkScope.launch {
            // If initialize never ran, configJob is null and the callback gets whatever config is
            // in memory, possibly null.
            configJob?.join()
            val cfg = config
            // This list is read from cache, not from the selectedAdNetworks field, so it reflects
            // the last save even if this process has not finished loading.
            val selectedNetworks = CacheManager.getSelectedAdNetworkList(context)

            withContext(Dispatchers.Main) {
                callback(cfg, selectedNetworks)
            }
        }
    }

    // Get just the config
    @JvmStatic
     fun getConfig(callback: (RemoteAdConfig?) -> Unit) {
        // The coroutine runs on Main, but join suspends rather than blocks, so callers on the UI
        // thread are not stalled while config loads.
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            callback(config)
        }
    }

    // Load Banner Ad using YieldMonk Callback
    @JvmStatic
     private fun loadBanner(
        context: Context,
        container: ViewGroup,
        size: BannerType,
        callback: AdCallback? = null
    ) {
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            // These values are snapshotted once after the join, so the null/empty check and the
            // manager call see the same config and list.
            val networks = selectedAdNetworks
            val cfg = config

            // A null config or an empty network list is reported through the callback instead of
            // starting a load. With no callback, the request is silently dropped.
            if (cfg == null || networks.isEmpty()) {
                callback?.onAdFailed("Missing config or selectedAdNetwork")
                return@launch
            }

            BannerAdManager.load(context, container, size, callback, cfg, networks)
        }
    }

    // Load Interstitial Ad using YieldMonk Callback
     private fun loadInterstitial(
        context: Context,
        callback: AdCallback? = null
    ) {
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            val networks = selectedAdNetworks
            val cfg = config

            if (cfg == null || networks.isEmpty()) {
                callback?.onAdFailed("Missing config or selectedAdNetwork")
                return@launch
            }

            WaterfallManager.start(
                context = context,
                adType = AdType.INTERSTITIAL,
                container = null,
                callback,
                config = cfg,
                selectedAdNetwork = networks
            )
        }
    }

    // Load Rewarded Ad using YieldMonk Callback
    @JvmStatic
    private fun loadRewarded(
        context: Context,
        callback: AdCallback? = null
    ) {
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            val networks = selectedAdNetworks
            val cfg = config

            if (cfg == null || networks.isEmpty()) {
                callback?.onAdFailed("Missing config or selectedAdNetwork")
                return@launch
            }

            WaterfallManager.start(
                context = context,
                adType = AdType.REWARDED,
                container = null,
                callback,
                config = cfg,
                selectedAdNetwork = networks
            )
        }
    }

    // Load App Open Ad using YieldMonk Callback
    @JvmStatic
    private fun loadAppOpen(
        context: Context,
        callback: AdCallback? = null
    ) {
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            val networks = selectedAdNetworks
            val cfg = config

            if (cfg == null || networks.isEmpty()) {
                callback?.onAdFailed("Missing config or selectedAdNetwork")
                return@launch
            }

            WaterfallManager.start(
                context = context,
                adType = AdType.APP_OPEN,
                container = null,
                callback,
                config = cfg,
                selectedAdNetwork = networks
            )
        }
    }

    // Load Native Ad using YieldMonk Callback
    @JvmStatic
    private fun loadNativeAd(
        context: Context,
        container: ViewGroup,
        size: NativeAdSize = NativeAdSize.MEDIUM,
        callback: AdCallback? = null
    ) {
        sdkScope.launch(Dispatchers.Main) {
            configJob?.join()
            val networks = selectedAdNetworks
            val cfg = config

            if (cfg == null || networks.isEmpty()) {
                callback?.onAdFailed("Missing config or selectedAdNetwork")
                return@launch
            }

            NativeAdManager.load(context, container, size, callback, cfg, networks)
        }
    }

    // Helper to read local JSON from assets
    private fun loadJsonFromAssets(context: Context, fileName: String): String {
        // use closes the reader even if readText throws.
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }

    // Optional: Clean up on app teardown
    @JvmStatic
    @SuppressLint("SuspiciousIndentation")
    internal fun shutdown() {
        // lifecycleRegistered is left true, so a later initialize reuses the existing lifecycle
        // registration. Setting configJob to null makes later loaders skip the join.
        try {
            config = null
            configJob = null
            initialized = false
        }catch (e:Exception){e.printStackTrace()}
    }

    fun enableDebugLog(enable: Boolean) {
        DebugConfig.setDebugEnabled(enable)
    }

    fun populateAdMobNativeView(adView: com.google.android.gms.ads.nativead.NativeAdView, nativeAd: com.google.android.gms.ads.nativead.NativeAd) {
        try {
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            (adView.headlineView as? android.widget.TextView)?.text = nativeAd.headline


            adView.iconView = adView.findViewById<android.widget.ImageView>(R.id.ad_app_icon)
            // The icon is hidden only when nativeAd.icon is null. The let block yields Unit, which
            // is never null.
            nativeAd.icon?.let {
                (adView.iconView as? android.widget.ImageView)?.setImageDrawable(it.drawable)
                adView.iconView?.visibility = android.view.View.VISIBLE
            } ?: run {
                adView.iconView?.visibility = android.view.View.GONE
            }


            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            (adView.callToActionView as? android.widget.Button)?.text = nativeAd.callToAction

            adView.starRatingView = adView.findViewById<android.widget.RatingBar>(R.id.ad_stars)
            (adView.starRatingView as? android.widget.RatingBar)?.let {
                // A null rating is shown as 0 only on a bar that the next line hides.
                it.rating = (nativeAd.starRating ?: 0.0).toFloat()
                it.visibility = if (nativeAd.starRating != null) android.view.View.VISIBLE else android.view.View.GONE
            }

            // bodyView is bound to the label view, which then shows the "Ad" string rather than
            // the ad's body text.
            adView.bodyView = adView.findViewById(R.id.ad_label)

            (adView.findViewById<android.widget.TextView>(R.id.ad_label))?.text = adView.context.getString(R.string.ad)

            // Set "Ad" label text
            (adView.findViewById<android.widget.TextView>(R.id.ad_badge))?.apply {
                text = adView.context.getString(R.string.ad)
                visibility = android.view.View.VISIBLE
            }

            val closeButton = adView.findViewById<android.widget.Button>(R.id.ad_close_button)
            // Clicking removes the ad view from its parent. It does nothing if the view is not
            // attached to a ViewGroup.
            closeButton?.setOnClickListener {
                (adView.parent as? ViewGroup)?.removeView(adView) // Removes the ad view
            }

            // This is called last, after every asset view is assigned, so the ad is registered
            // against the populated views.
            adView.setNativeAd(nativeAd)

        } catch (e: Exception) {
            // Any failure while binding views is logged, and the ad is left unbound.
            Log.e("KK", e.toString())
        }
    }

    fun getAdMobAppId(context: Context): String? {
        return try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // This returns null when the manifest has no meta-data or lacks the AdMob application
            // ID key.
            ai.metaData?.getString("com.google.android.gms.ads.APPLICATION_ID")
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

}
