/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {}

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
