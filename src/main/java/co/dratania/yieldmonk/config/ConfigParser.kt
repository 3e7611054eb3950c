/*
 * Turns JSON text into the two config objects. parse reads a version and a map from network name
 * to unit key/value pairs. Missing or empty fields are only logged and yield empty values, while
 * malformed JSON is logged and rethrown. parseSelectedNetwork catches every exception and returns
 * a response with both fields empty instead.
 */
package co.dratania.yieldmonk.config

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

object ConfigParser {
    fun parse(json: String): RemoteAdConfig {
        try {
            val root = JSONObject(json)
            // When the key is absent, optString yields an empty string rather than null, which the
            // emptiness check below reports.
            val version = root.optString("version")
            val adNetworks = root.optJSONObject("adNetworks")

            // Check for required 'adNetworks' key explicitly
            if (!root.has("adNetworks")) {
                Log.e("YieldMonk", "ConfigParser: adNetworks key is not present: -> $root")
            }

            // Check for required 'version' key explicitly
            if (!root.has("version")) {
                Log.e("YieldMonk", "ConfigParser: version key is not present: -> $root")
            }
            if (version.isEmpty()) {
                Log.e("YieldMonk", "ConfigParser: version is empty: -> $root")
            }

            // These checks only log. Parsing carries on, and a missing or empty adNetworks block
            // ends as an empty map.
            if (adNetworks == null || adNetworks.length() == 0) {
                Log.e("YieldMonk", "ConfigParser: adNetworks key is missing or empty: -> $root")
            }

            val parsedNetworks = mutableMapOf<String, Map<String, String>>()
            adNetworks?.let { networksJson ->
                for (key in networksJson.keys()) {
                    // Each network value must itself be a JSON object, or getJSONObject throws and
                    // the whole parse fails through the rethrow below.
                    val adUnitsJson = networksJson.getJSONObject(key)
                    // For example, {"admob":{"banner":"x"}} becomes admob -> {banner -> x}, with
                    // each unit value read through getString.
                    val units = adUnitsJson.keys().asSequence().associateWith { adUnitsJson.getString(it) }
                    parsedNetworks[key] = units
                }
            }
            return RemoteAdConfig(version = version, adNetworks = parsedNetworks)
        } catch (e: JSONException) {
            Log.e("YieldMonk", "ConfigParser JSON parse failed: ${e.message}", e)
            throw e
        }
    }

    fun parseSelectedNetwork(json: String): SelectedNetworkResponse {
        return try {
            val root = JSONObject(json)

            // Check for 'selectedAdNetwork' key and capture if it's empty or not present
            val selectedAdNetwork = if (root.has("selectedAdNetwork")) {
                val value = root.optString("selectedAdNetwork")
                if (value.isEmpty()) {
                    Log.e("YieldMonk", "ConfigParser: selectedAdNetwork is empty.")
                }
                value
            } else {
                Log.e("YieldMonk", "ConfigParser: selectedAdNetwork key is not present.")
                ""
            }

            // Check for 'adConfigLastUpdatedAt' key and capture if it's empty or not present
            val adConfigLastUpdatedAt = if (root.has("adConfigLastUpdatedAt")) {
                val value = root.optString("adConfigLastUpdatedAt")
                if (value.isEmpty()) {
                    Log.e("YieldMonk", "ConfigParser: adConfigLastUpdatedAt is empty.")
                }
                value
            } else {
                Log.e("YieldMonk", "ConfigParser: adConfigLastUpdatedAt key is not present.")
                ""
            }
            SelectedNetworkResponse(
                selectedAdNetwork = selectedAdNetwork,
                adConfigLastUpdatedAt = adConfigLastUpdatedAt
            )
        } catch (e: JSONException) {
            Log.e("YieldMonk", "ConfigParser JSON parse failed: ${e.message}", e)
            // Return empty values if JSON parsing fails
            SelectedNetworkResponse(
                selectedAdNetwork = "",
                adConfigLastUpdatedAt = ""
            )
        } catch (e: Exception) {
            Log.e("YieldMonk", "Unexpected error parsing selected network: ${e.message}", e)
            SelectedNetworkResponse(
                selectedAdNetwork = "",
                adConfigLastUpdatedAt = ""
            )
        }
    }
}
