/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.regex.Pattern;

/** The stand-in's own rules: which unit ids fill, and delivery later on the main looper. */
public final class StandIn {
    static final String DOMAIN = "com.google.android.gms.ads";
    /** An AdMob unit (ca-app-pub-digits/digits) or an Ad Manager unit (/digits/path). */
    private static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d+/\\d+|/\\d+/\\S+");

    private StandIn() {}

    /** Null when the unit id has an ad unit's form, else the error that fails its load. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId != null && AD_UNIT.matcher(adUnitId).matches()) return null;
        return new LoadAdError(1, "No ad unit with the id " + adUnitId, DOMAIN, null, null);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Hands the callback the ad, or the unit id's error, on the main looper. */
    public static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        LoadAdError error = loadError(adUnitId);
        post(() -> {
            if (error == null) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(error);
        });
    }
}
