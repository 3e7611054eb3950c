/* Stand-in for Google Mobile Ads, which is not served here: written from the SDK's call sites, not the real library. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The cause and the response info are not kept: the stand-in has neither. */
    public LoadAdError(int code, String message, String domain, AdError cause, Object responseInfo) {
        super(code, message, domain);
    }
}
