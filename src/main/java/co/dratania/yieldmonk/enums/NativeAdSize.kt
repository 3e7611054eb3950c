/*
 * Three native ad size choices: SMALL, MEDIUM and FULL.
 */
package co.dratania.yieldmonk.enums

enum class NativeAdSize {
    SMALL,
    MEDIUM,
    FULL
}
