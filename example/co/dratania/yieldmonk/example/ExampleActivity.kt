/*
 * Drives the SDK the way a host app would. onCreate starts initialization, puts a standard-size
 * banner inside a LinearLayout and loads it, then loads an interstitial that shows itself as soon
 * as it arrives. Every listener and callback passes its event to hear, which appends it to heard
 * in arrival order and prints it, so a driver such as ExampleLauncher can poll heard for the
 * events it waits on.
 */
package co.dratania.yieldmonk.example

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import co.dratania.yieldmonk.YInitializationStatus
import co.dratania.yieldmonk.YMobileAds
import co.dratania.yieldmonk.YOnInitializationCompleteListener
import co.dratania.yieldmonk.banner.YAdView
import co.dratania.yieldmonk.callback.YAdListener
import co.dratania.yieldmonk.interstitial.YInterstitialAd
import co.dratania.yieldmonk.interstitial.YInterstitialAdLoadCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/** An app's screen: it initializes the SDK, shows a banner and an interstitial, and prints what it hears. */
class ExampleActivity : Activity() {
    /**
     * Public so a test can read it. Entries are plain text such as "banner: impression" and keep
     * the order the callbacks ran in.
     */
    val heard = mutableListOf<String>()

    private fun hear(line: String) {
        heard += line
        println(line)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YMobileAds.initialize(application, object : YOnInitializationCompleteListener {
            override fun onInitializationComplete(status: YInitializationStatus) = hear("initialization: ${status.message}")
        })

        val banner = YAdView(this)
        banner.setAdSize(AdSize.BANNER)
        banner.adListener = object : YAdListener() {
            // The banner's one child is the view of the network that filled.
            override fun onAdLoaded() = hear("banner: loaded in ${banner.getChildAt(0).javaClass.simpleName}")
            override fun onAdImpression() = hear("banner: impression")
        }
        // The banner is attached to the content view before loadAd is called, so it is already in
        // a laid-out hierarchy when the load starts.
        setContentView(LinearLayout(this).apply { addView(banner) })
        banner.loadAd(AdRequest.Builder().build())

        YInterstitialAd.load(this, "example-interstitial", AdRequest.Builder().build(), object : YInterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: YInterstitialAd) {
                hear("interstitial: loaded")
                // Set before show, so the showed and dismissed events are heard.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() = hear("interstitial: showed")
                    override fun onAdDismissedFullScreenContent() = hear("interstitial: dismissed")
                    override fun onAdFailedToShowFullScreenContent(error: AdError) = hear("interstitial: failed to show ${error.message}")
                }
                ad.show(this@ExampleActivity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = hear("interstitial: failed ${error.message}")
        })
    }
}
