/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    /** A filled load hands over a native ad made from the request, then reports its impression. */
    public void loadAd(AdRequest request) {
        // Fill is decided here by the unit id's form alone, with no request made, whereas the real
        // loader asks the ad server.
        LoadAdError error = StandIn.loadError(adUnitId);
        StandIn.post(() -> {
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(nativeAd(adUnitId));
            // The impression is reported right after the load, unlike the real library, which
            // reports it once the ad is shown on screen.
            if (adListener != null) adListener.onAdImpression();
        });
    }

    private static NativeAd nativeAd(String adUnitId) {
        Drawable icon = new ColorDrawable(Color.rgb(0x1e, 0x88, 0xe5));
        return new NativeAd() {
            @Override public String getHeadline() { return "Ad from " + adUnitId; }
            @Override public String getCallToAction() { return "Open"; }
            @Override public Double getStarRating() { return 4.0; }
            @Override public Image getIcon() {
                return new Image() {
                    @Override public Drawable getDrawable() { return icon; }
                };
            }
        };
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The stand-in's native ads have no options to apply. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
