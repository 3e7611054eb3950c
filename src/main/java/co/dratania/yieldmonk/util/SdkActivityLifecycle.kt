package co.dratania.yieldmonk.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

import co.dratania.yieldmonk.YMobileAds

/**
 * Initializes the SDK on the first non-ad activity start and shuts it down when such an activity
 * finishes while no other activity is started.
 */
class SdkActivityLifecycle : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        val className = activity.javaClass.name
        // Skip the Mediation activities
        if (className.contains("com.google.android.gms.ads")
            || className.contains("com.applovin.adview")
            || className.contains("com.applovin.mediation")
        ) {
            return
        }
        try {
            // Runs once, and later starts do nothing while the SDK is already initialized.
            if (!YMobileAds.isInitialized()) {
                YMobileAds.initialize(activity.application)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        // Without this, closing a full-screen ad activity would shut the SDK down.
        val className = activity.javaClass.name
        // Skip the Mediation activities
        if (className.contains("com.google.android.gms.ads")
            || className.contains("com.applovin.adview")
            || className.contains("com.applovin.mediation")
        ) {
            return
        }
        // Only a finishing activity shuts down, so destruction for a configuration change keeps
        // the SDK running, and so does one that finishes after the previous activity has started
        // again.
        if (activity.isFinishing && startedActivities <= 0) {
            YMobileAds.shutdown()
        }
    }
}
