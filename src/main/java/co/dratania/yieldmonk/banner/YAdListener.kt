package co.dratania.yieldmonk.banner

import com.google.android.gms.ads.LoadAdError

/**
 * Every callback is a no-op by default, so a subclass overrides only the events it handles.
 */
abstract class YAdListener {
    open fun onAdLoaded() {
        // Code to be executed when an ad finishes loading.
    }

    open fun onAdFailedToLoad(adError: LoadAdError) {
        // Code to be executed when an ad request fails.
    }

    open fun onAdOpened() {
        // Code to be executed when an ad opens an overlay that covers the screen.
    }

    open fun onAdClicked() {
        // Code to be executed when the user clicks on an ad.
    }

    open fun onAdImpression() {
      // Code to be executed when an impression is recorded for an ad.
    }

    open fun onAdSwipeGestureClicked() {
      // Code to be executed when a click occurs on an ads swipe gesture.
    }

    open fun onAdClosed() {
        // Code to be executed when a user is about to return.
    }

    init {
        // Runs for every instance, subclasses included, and writes to standard output.
        println("YAdListener initialized")
    }

}
