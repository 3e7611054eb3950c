/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation;

/** An ad that a load filled; the SDK reads none of its details. */
public final class MaxAd {}
