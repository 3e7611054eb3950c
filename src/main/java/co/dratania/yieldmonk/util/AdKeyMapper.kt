/*
 * Maps each ad type to the key under which a network's configuration entry stores that type's unit
 * id.
 */
package co.dratania.yieldmonk.util

import co.dratania.yieldmonk.enums.AdType

object AdKeyMapper {
    fun getKey(adType: AdType): String {
        return when (adType) {
            AdType.BANNER -> "bannerID"
            AdType.INTERSTITIAL -> "interstitialID"
            AdType.REWARDED -> "rewardedID"
            AdType.APP_OPEN -> "appOpenID"
            AdType.NATIVE -> "nativeID"
        }
    }
}
