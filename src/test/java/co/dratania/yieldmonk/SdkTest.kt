package co.dratania.yieldmonk

import android.app.Application
import android.os.Bundle
import android.os.Looper
import co.dratania.yieldmonk.callback.AdCallback
import configserver.ConfigServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

const val PROJECT = "demo"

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
