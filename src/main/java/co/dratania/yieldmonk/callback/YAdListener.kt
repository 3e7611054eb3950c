/*
 * Base listener whose every callback defaults to doing nothing, so subclasses override only the
 * events they need; construction prints one line.
 */
package co.dratania.yieldmonk.callback

import com.google.android.gms.ads.LoadAdError

abstract class YAdListener {
    init {
        println("YAdListener initialized")
    }

    open fun onAdClosed() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdOpened() {}

    open fun onAdLoaded() {}

    open fun onAdSwipeGestureClicked() {}

    open fun onAdClicked() {}

}
