package co.dratania.yieldmonk

import androidx.annotation.Keep
import com.google.android.gms.ads.AdError

/**
 * Keep stops code shrinking from removing or renaming this class. Each callback defaults to a
 * no-op, so subclasses override only the events they need.
 */
@Keep
abstract class YFullScreenContentCallback {
    /** Called when ad fails to show.  */
    /**
     * @param error The error for the failed ad display.
     */
    open fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Called when fullscreen content failed to show.
    }

    /** Called when ad is dismissed.  */
    open fun onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
    }

    /** Called when an ad is shown.  */
    open fun onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }

    /** Called when an impression is recorded for an ad.  */
    open fun onAdImpression() {
        // Called when an impression is recorded for an ad.
    }

    /** Called when an ad is clicked.  */
    open fun onAdClicked() {
        // Called when ad is clicked.
    }
}
