/*
 * Ad formats; YAdLoader passes NATIVE to AdKeyMapper.getKey for config lookup.
 */
package co.dratania.yieldmonk.enums

enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    APP_OPEN,
    NATIVE
}
