/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd() {}

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            InterstitialAdLoadCallback callback) {
        StandIn.load(adUnitId, callback, new AdManagerInterstitialAd());
    }
}
