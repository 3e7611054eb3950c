/*
 * Parsed config: a version plus network names mapped to unit key/value pairs.
 */
package co.dratania.yieldmonk.config

data class RemoteAdConfig(
    val version: String,
    val adNetworks: Map<String, Map<String, String>>
)
