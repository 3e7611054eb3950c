/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** What the full-screen formats share: a load that makes the ad ready, and a show that uses it up. */
abstract class FullscreenAdStandIn {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd();
    MaxAdListener listener;
    boolean ready;

    FullscreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        MaxError error = StandIn.loadError(adUnitId);
        StandIn.post(() -> {
            if (error == null) ready = true;
            if (listener == null) return;
            if (error == null) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(adUnitId, error);
        });
    }

    /** Displayed, rewarded for the rewarded kind, then hidden as if closed at once. */
    void show() {
        boolean wasReady = ready;
        ready = false;
        StandIn.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, new MaxError(-24, "The ad is not ready to show"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("reward", 1));
            }
            listener.onAdHidden(ad);
        });
    }
}
