/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: a load reports to its listener, and a destroyed view reports nothing more. */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = adSize == null
                ? new LoadAdError(1, "The ad size must be set before loadAd", StandIn.DOMAIN, null, null)
                : StandIn.loadError(adUnitId);
        StandIn.post(() -> {
            AdListener listener = adListener;
            if (destroyed || listener == null) return;
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }

    /** The stand-in has no refresh to pause or resume. */
    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }
}
