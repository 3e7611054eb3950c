/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {}
}
