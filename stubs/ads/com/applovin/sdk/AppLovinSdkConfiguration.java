/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.sdk;

/** What the SDK hands its initialization listener; the stand-in has no settings to report. */
public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {}
}
