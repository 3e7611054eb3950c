/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.nativead;

/** A plain options holder: the stand-in has no options. */
public final class NativeAdOptions {}
