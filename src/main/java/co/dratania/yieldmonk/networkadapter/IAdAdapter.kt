package co.dratania.yieldmonk.networkadapter

import android.content.Context
import android.view.ViewGroup

import co.dratania.yieldmonk.callback.AdCallback

/**
 * Generic interface for an Ad adapter.
 */
interface IAdAdapter {
    
    /**
     * Requests an Ad from the network.
     *
     * @param context Context used to load the Ad.
     * @param container The ViewGroup where the Ad view should be placed, or null.
     * @param callback Callback to notify result.
     */
    fun loadAd(
        context: Context,
        container: ViewGroup?,
        callback: AdCallback
    )
}
