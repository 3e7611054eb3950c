/*
 * Checks config parsing and the cached network choice: bad JSON fails the whole parse, the
 * selected-network reply never throws, and what CacheManager.save stores sets both the network
 * order and the refresh check.
 */
package co.dratania.yieldmonk.config

import co.dratania.yieldmonk.cache.CacheManager
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun parseKeepsUnitValuesAsStrings() {
        // The number 2 under retries comes back as the string "2", and an empty object gives an
        // empty version and no networks.
        val config = ConfigParser.parse("""{"version":"3","adNetworks":{"admob":{"bannerID":"b1","retries":2}}}""")
        assertEquals(RemoteAdConfig("3", mapOf("admob" to mapOf("bannerID" to "b1", "retries" to "2"))), config)
        assertEquals(RemoteAdConfig("", emptyMap()), ConfigParser.parse("{}"))
    }

    @Test
    fun parseRethrowsMalformedJsonAndNonObjectNetworks() {
        assertThrows(JSONException::class.java) { ConfigParser.parse("{not json") }
        // A string where a network object belongs fails the whole parse, although admob before it
        // is valid.
        assertThrows(JSONException::class.java) {
            ConfigParser.parse("""{"version":"1","adNetworks":{"admob":{"bannerID":"b"},"gam":"x"}}""")
        }
    }

    @Test
    fun parseSelectedNetworkNeverThrows() {
        assertEquals(
            SelectedNetworkResponse("gam", "t1"),
            ConfigParser.parseSelectedNetwork("""{"selectedAdNetwork":"gam","adConfigLastUpdatedAt":"t1"}""")
        )
        // A missing timestamp becomes empty, and a body that is not JSON gives two empty strings
        // rather than an exception.
        assertEquals(SelectedNetworkResponse("admob", ""), ConfigParser.parseSelectedNetwork("""{"selectedAdNetwork":"admob"}"""))
        assertEquals(SelectedNetworkResponse("", ""), ConfigParser.parseSelectedNetwork("<html>"))
    }

    @Test
    fun selectedNetworkListOrdersTheChoiceFirst() {
        // The choice is trimmed and lowercased (" GAM " gives gam) and put ahead of admob, gam,
        // applovin; unity or an empty name keeps that order.
        val orders = mapOf(
            "applovin" to listOf("applovin", "admob", "gam"),
            "admob" to listOf("admob", "gam", "applovin"),
            " GAM " to listOf("gam", "admob", "applovin"),
            "unity" to listOf("admob", "gam", "applovin"),
            "" to listOf("admob", "gam", "applovin"),
        )
        for ((selected, order) in orders) {
            CacheManager.save(app, selected, "t")
            assertEquals(selected, order, CacheManager.getSelectedAdNetworkList(app))
        }
    }

    @Test
    fun shouldRefreshComparesTimestampsForEquality() {
        // Nothing is saved yet: t1 needs a refresh, an empty timestamp does not.
        assertTrue(CacheManager.shouldRefresh(app, "t1"))
        assertFalse(CacheManager.shouldRefresh(app, ""))
        CacheManager.save(app, "admob", "t1")
        assertFalse(CacheManager.shouldRefresh(app, "t1"))
        assertTrue(CacheManager.shouldRefresh(app, "t0"))
    }
}
