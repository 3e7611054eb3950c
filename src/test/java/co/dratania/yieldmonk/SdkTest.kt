package co.dratania.yieldmonk

import android.app.Application
import android.os.Bundle
import android.os.Looper
import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.util.AdKeyMapper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import configserver.ConfigServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

const val PROJECT = "demo"
private val units = mapOf("admob" to "ca-app-pub-1/2", "gam" to "/1/unit", "applovin" to "0123456789abcdef")

/** Base of the tests that run the SDK as an app does, against the config server stand-in. */
abstract class SdkTest {
    @get:Rule
    val folder = TemporaryFolder()

    val app: Application get() = RuntimeEnvironment.getApplication()
    private var server: ConfigServer? = null

    @After
    fun stopSdk() {
        server?.close()
        YMobileAds.shutdown()
    }

    fun startServer() {
        server = ConfigServer(folder.root)
    }

    fun stopServer() {
        server?.close()
        server = null
    }

    /** What the server answers for [PROJECT]; a null init config is not served (404). */
    fun serve(selected: String, updatedAt: String, initConfig: String?) {
        val dir = File(folder.root, PROJECT).apply { mkdirs() }
        File(dir, "select-ad.json").writeText(
            """{"selectedAdNetwork":"$selected","adConfigLastUpdatedAt":"$updatedAt"}"""
        )
        File(dir, "init-config.json").apply { if (initConfig == null) delete() else writeText(initConfig) }
    }

    fun setMetaData(vararg entries: Pair<String, String>) {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.applicationInfo!!.metaData = Bundle().apply { entries.forEach { putString(it.first, it.second) } }
    }

    /** Initializes as an app does, with the project id in its manifest, and waits for the fetch. */
    fun initialize(listener: YOnInitializationCompleteListener? = null) {
        setMetaData("project_id" to PROJECT)
        YMobileAds.initialize(app, listener)
        awaitUntil { YMobileAds.configJob?.isCompleted == true }
    }

    /** Initializes with each network's unit id for every format, "bad-<network>" for [failing]. */
    fun initializeWith(selected: String, vararg failing: String) {
        stopServer()
        YMobileAds.shutdown()
        val networks = units.entries.joinToString(",") { (network, unit) ->
            val id = if (network in failing) "bad-$network" else unit
            "\"$network\":{" + AdType.values().joinToString(",") { "\"${AdKeyMapper.getKey(it)}\":\"$id\"" } + "}"
        }
        startServer()
        serve(selected, System.nanoTime().toString(), """{"version":"1","adNetworks":{$networks}}""")
        initialize()
    }

    /** Runs the main looper until [done] holds, as the app's main thread would. */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** An AdCallback that writes down what it hears. */
class RecordingCallback : AdCallback {
    val events = mutableListOf<String>()
    override fun onAdLoaded() { events += "loaded" }
    override fun onAdFailed(errorMessage: String) { events += "failed: $errorMessage" }
    override fun onAdDisplayed() { events += "displayed" }
    override fun onAdOpen() { events += "open" }
    override fun onAdClicked() { events += "clicked" }
    override fun onAdClosed() { events += "closed" }
    override fun onDisplayFailed() { events += "display failed" }
    override fun onUserRewarded() { events += "rewarded" }
    override fun onImpressionTracked(unitId: String, network: String) { events += "impression $network $unitId" }
}

/** A FullScreenContentCallback that writes down what it hears. */
class RecordingContentCallback : FullScreenContentCallback() {
    val events = mutableListOf<String>()
    override fun onAdShowedFullScreenContent() { events += "showed" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdDismissedFullScreenContent() { events += "dismissed" }
    override fun onAdFailedToShowFullScreenContent(error: AdError) { events += "failed to show" }
}
