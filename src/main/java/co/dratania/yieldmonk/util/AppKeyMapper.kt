/*
 * Maps each app id type to its configuration key.
 */
package co.dratania.yieldmonk.util

import co.dratania.yieldmonk.enums.AppIdType

object AppKeyMapper {
    fun getKey(appIdType: AppIdType): String {
        return when (appIdType) {
            AppIdType.APP_ID -> "appID"
        }
    }
}
