/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxError;

/** The stand-in's own rules: which unit ids fill, and delivery later on the main looper. */
final class StandIn {
    private StandIn() {}

    /** Null when the unit id is 16 hexadecimal digits, else the error that fails its load. */
    static MaxError loadError(String adUnitId) {
        if (adUnitId != null && adUnitId.matches("[0-9a-fA-F]{16}")) return null;
        return new MaxError(204, "No ad unit with the id " + adUnitId);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
