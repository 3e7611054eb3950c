/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
