/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The view that a native ad is registered against, with the views that show its assets. */
public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View iconView;
    private View callToActionView;
    private View starRatingView;
    private View bodyView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getIconView() { return iconView; }

    public void setIconView(View view) { iconView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getStarRatingView() { return starRatingView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View view) { bodyView = view; }

    /** The stand-in tracks no clicks or impressions, so there is nothing to register. */
    public void setNativeAd(NativeAd nativeAd) {}
}
