/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /** The stand-in has no mediated networks to start: it reports the SDK initialized. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
