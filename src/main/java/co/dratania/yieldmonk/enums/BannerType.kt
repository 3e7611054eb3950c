/*
 * Banner kinds: a standard banner, or an inline or anchored adaptive banner.
 */
package co.dratania.yieldmonk.enums

enum class BannerType {
    BANNER,
    INLINE_ADAPTIVE_BANNER,
    ANCHORED_ADAPTIVE_BANNER;
}
