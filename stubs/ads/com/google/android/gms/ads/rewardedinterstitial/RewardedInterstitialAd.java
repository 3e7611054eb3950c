/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

public class RewardedInterstitialAd extends FullScreenStandIn {
    private RewardedInterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        StandIn.load(adUnitId, callback, new RewardedInterstitialAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(listener);
    }
}
