package co.dratania.yieldmonk.example

import android.os.Bundle
import android.os.Looper
import configserver.ConfigServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Plays the device under Robolectric: gives the app its project_id, serves the example's config
 * from example/data through the config server stand-in, starts ExampleActivity and runs its main
 * looper until the banner's impression and the interstitial's dismissal came.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString("project_id", "example") }
        ConfigServer(File("example/data")).use {
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + 20_000
            while (!activity.heard.containsAll(listOf("banner: impression", "interstitial: dismissed"))) {
                check(System.currentTimeMillis() < end) { "the example's callbacks did not all come: ${activity.heard}" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
