/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    /** The stand-in has no adapters to start. */
    public static void initialize(Context context) {}
}
