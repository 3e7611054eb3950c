/*
 * Starts a native-ad waterfall over the selected networks and passes the requested size to
 * WaterfallManager. Networks are tried in list order, and results reach the caller only through
 * callback.
 */
package com.dratania.yieldmonk.waterfall

import android.content.Context
import android.view.ViewGroup

import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.NativeAdSize

object NativeAdManager {
    fun load(
        context: Context,
        container: ViewGroup,
        size: NativeAdSize,
        callback: AdCallback?,
        config: RemoteAdConfig,
        selectedList: List<String>
    ) {

        WaterfallManager.start(
            context = context,
            adType = AdType.NATIVE,
            container = container,
            callback = callback,
            config = config,
            selectedAdNetwork = selectedList,
            nativeAdSize = size,
        )


    }
}
