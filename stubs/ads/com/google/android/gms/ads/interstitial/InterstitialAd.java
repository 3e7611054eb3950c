/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.StandIn;

public class InterstitialAd extends FullScreenStandIn {
    protected InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandIn.load(adUnitId, callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        present(null);
    }
}
