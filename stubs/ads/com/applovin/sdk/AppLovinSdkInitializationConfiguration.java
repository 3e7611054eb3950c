/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.sdk;

import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
    private AppLovinSdkInitializationConfiguration() {}

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    /** The stand-in keeps none of these settings: it has nothing that reads them. */
    public static final class Builder {
        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
