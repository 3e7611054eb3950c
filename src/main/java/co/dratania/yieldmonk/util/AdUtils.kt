/*
 * Helpers for sizing and for detecting SDKs. Two functions convert a pixel width to
 * density-independent pixels and fall back to 320 when the calculation throws. The other two try
 * to load a class by name to tell whether the AdMob or Ad Manager library is linked in.
 */
package co.dratania.yieldmonk.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup

object AdUtils {

    /**
     * Uses the container's laid-out width when it is positive, otherwise the full display width.
     * For example, 1080 px at density 2.75 gives 392 dp, since the division truncates toward zero.
     */
    fun getAdWidthInDp(context: Context, container: ViewGroup): Int {
        return try {
            val displayMetrics = DisplayMetrics()
            // Without an Activity, the metrics come from the context's resources.
            (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                ?: displayMetrics.setTo(context.resources.displayMetrics)
            val density = displayMetrics.density
            val adWidthPixels = container.width.toFloat()
            if (adWidthPixels > 0F) {
                (adWidthPixels / density).toInt()
            } else {
                (displayMetrics.widthPixels / density).toInt()
            }
        } catch (e: Exception) {
            Log.e("AdUtils", "Error calculating ad width in dp: ${e.message}")
            e.printStackTrace()
            320
        }
    }


    /**
     * Returns false only on ClassNotFoundException; any other error from the lookup is not caught
     * here.
     */
    fun isAdMobAvailable(): Boolean {
        return try {
            Class.forName("com.google.android.gms.ads.MobileAds")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    fun isGAMAvailable(): Boolean {
        return try {
            Class.forName("com.google.android.gms.ads.admanager.AdManagerAdView")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Ignores any container and always uses the display width from resources; for example, 1080 px
     * at density 3.0 gives 360 dp.
     */
    internal fun getAnchoredSize(context: Context): Int {
        return try {
            val displayMetrics = context.resources.displayMetrics
            val density = displayMetrics.density
            val adWidthPixels =
                displayMetrics.widthPixels.toFloat()
            (adWidthPixels / density).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            320
        }
    }
}
