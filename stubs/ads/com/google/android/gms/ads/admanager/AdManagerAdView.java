/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
