/*
 * Single-value enum naming the application ID kind.
 */
package co.dratania.yieldmonk.enums

enum class AppIdType {
    APP_ID
}
