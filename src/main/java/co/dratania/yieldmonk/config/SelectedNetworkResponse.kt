/*
 * Holds the chosen network name and its update stamp, either empty when absent.
 */
package co.dratania.yieldmonk.config

data class SelectedNetworkResponse(
    val selectedAdNetwork: String,
    val adConfigLastUpdatedAt: String
)
