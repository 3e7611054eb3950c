/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** A banner or MREC view: a filled load is displayed at once; a destroyed view reports nothing more. */
public final class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxError error = StandIn.loadError(adUnitId);
        StandIn.post(() -> {
            if (destroyed || listener == null) return;
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            MaxAd ad = new MaxAd();
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
