package co.dratania.yieldmonk

import android.app.Activity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Its own test class, so that initialize registers the lifecycle callbacks on this app. */
@RunWith(RobolectricTestRunner::class)
class LifecycleTest : SdkTest() {
    @Test
    fun activitiesShutDownAndRestartTheSdk() {
        initialize()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // A second activity, finished back to the first, leaves the SDK running.
        first.pause()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.stop()
        second.get().finish()
        second.pause()
        first.restart().resume()
        second.stop().destroy()
        assertTrue(YMobileAds.isInitialized())

        first.get().finish()
        first.pause().stop().destroy()
        assertFalse(YMobileAds.isInitialized())

        val third = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(YMobileAds.isInitialized())
        third.recreate()
        assertTrue(YMobileAds.isInitialized())
    }
}
