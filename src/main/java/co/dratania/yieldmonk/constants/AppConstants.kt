/*
 * String constants shared across the SDK: network names and the keys used to read per-network ad
 * unit IDs, version and selection data from config maps, the two remote config endpoints, the
 * preference file and its key, the init log text, and strings that spell getter and setter method
 * names. Values are compared as exact strings, so changing one changes which keys match.
 */
package co.dratania.yieldmonk.constants

object AppConstants {
    // Key
    const val ADMOB = "admob"
    const val GAM = "gam"
    const val APPLOVIN = "applovin"
    const val APP_ID = "appID"
    const val BANNER_ID = "bannerID"
    const val INTERSTITIAL_ID = "interstitialID"
    const val REWARDED_ID = "rewardedID"
    const val APP_OPEN_ID = "appOpenID"
    const val NATIVE_ID = "nativeID"
    const val VERSION = "version"
    const val SELECTED_AD_NETWORK = "selectedAdNetwork"
    const val AD_CONFIG_LAST_UPDATED_AT = "adConfigLastUpdatedAt"
    const val AD_NETWORKS = "adNetworks"

    // Remote Config URL
    const val REMOTE_CONFIG_URL_INIT =
        "https://devsdk.config-host.example/ym-is/init.json"
    const val REMOTE_CONFIG_URL = "https://devsdk.config-host.example/ym-is/select-ad.json"

    // Preferences
    const val PREFERENCE_STRINGS = "yieldmonk_pref"
    const val INIT_CONFIG = "initConfig"

    // Init
    const val PROJECT_ID = "project_id"
    const val SDK_MESSAGE = "YMobileAds SDK successfully initialized"

    const val GET_AD_LISTENER = "getAdListener"
    const val SET_AD_LISTENER = "setAdListener"

    const val GET_UNIT_ID = "getAdUnitId"
    const val SET_UNIT_ID = "setAdUnitId"

    const val GET_FULL_SCREEN_CONTENT_CALLBACK = "getFullScreenContentCallback"
    const val SET_FULL_SCREEN_CONTENT_CALLBACK = "setFullScreenContentCallback"
}
