/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {}

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
