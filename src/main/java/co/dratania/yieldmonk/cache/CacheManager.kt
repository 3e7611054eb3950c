/*
 * Stores the chosen ad network and the config's last-update stamp in one private SharedPreferences
 * file, and turns that choice into an ordered list of networks to try. shouldRefresh compares a
 * new stamp with the stored one, so the first save must run after a fetch before the comparison
 * can settle. The generic save and get pair uses the same file and keys.
 */
package co.dratania.yieldmonk.cache

import android.content.Context
import android.util.Log

object CacheManager {
    private const val PREF_NAME = "yieldmonk_pref"
    private const val KEY_SELECTED_AD_NETWORK = "selectedAdNetwork"
    private const val KEY_LAST_UPDATED_AT = "adConfigLastUpdatedAt"

    fun save(context: Context, selected: String, timestamp: String) {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        with(pref.edit()) {
            putString(KEY_SELECTED_AD_NETWORK, selected)
            putString(KEY_LAST_UPDATED_AT, timestamp)
            apply()
        }
    }


    fun getSelectedAdNetworkList(context: Context): List<String> {
        return try {
            val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val selected = pref.getString(KEY_SELECTED_AD_NETWORK, "") ?: ""
            // Matching ignores case and surrounding spaces, so a stored " AppLovin " yields
            // applovin, admob, gam, while an empty or unknown value gives admob, gam, applovin.
            when (selected.lowercase().trim()) {
                "applovin" -> listOf("applovin", "admob", "gam")
                "admob" -> listOf("admob", "gam", "applovin")
                "gam" -> listOf("gam", "admob", "applovin")
                else -> listOf("admob", "gam", "applovin")
            }
        } catch (e: Exception) {
            Log.e("YieldMonk", "Error reading selected ad network list", e)
            // If reading fails, the fallback list has only two entries and leaves out applovin.
            listOf("admob", "gam")
        }
    }

    private fun getLastUpdatedAt(context: Context): String {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return pref.getString(KEY_LAST_UPDATED_AT, "") ?: ""
    }

    /**
     * Any difference counts, including a first run with nothing stored and a non-empty new stamp.
     * Equal strings, even both empty, mean no refresh.
     */
    fun shouldRefresh(context: Context, newTimestamp: String): Boolean {
        val current = getLastUpdatedAt(context)
        return current != newTimestamp
    }

    // The last parameter is not used.
    fun save(context: Context, key: String, value: String, flags: Int = 0) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }

    fun get(context: Context, key: String): String? {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(key, null)
    }
}
