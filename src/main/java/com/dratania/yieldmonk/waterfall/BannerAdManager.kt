/*
 * Starts a banner waterfall over the selected networks and passes the banner type through to
 * WaterfallManager. Any exception thrown by start is printed rather than propagated.
 */
package com.dratania.yieldmonk.waterfall

import android.content.Context
import android.view.ViewGroup

import co.dratania.yieldmonk.callback.AdCallback
import co.dratania.yieldmonk.config.RemoteAdConfig
import co.dratania.yieldmonk.enums.AdType
import co.dratania.yieldmonk.enums.BannerType

object BannerAdManager {

    fun load(
        context: Context,
        container: ViewGroup,
        bannerType: BannerType,
        callback: AdCallback?,
        config: RemoteAdConfig,
        selectedList: List<String>
    ) {

        // The order of selectedList is the order in which networks are tried, and results reach
        // the caller only through callback.
        try {
            WaterfallManager.start(
                context = context,
                adType = AdType.BANNER,
                container = container,
                callback = callback,
                config = config,
                selectedAdNetwork = selectedList,
                bannerType = bannerType,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
