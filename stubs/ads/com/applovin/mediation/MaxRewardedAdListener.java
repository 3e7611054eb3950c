/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
