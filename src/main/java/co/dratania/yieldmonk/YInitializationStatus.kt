package co.dratania.yieldmonk

/**
 * The result that [YOnInitializationCompleteListener] receives, described by the SDK's status
 * message.
 */
data class YInitializationStatus(val message: String)
