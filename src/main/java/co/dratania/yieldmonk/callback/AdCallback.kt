package co.dratania.yieldmonk.callback

/**
 * Only onImpressionTracked has a default body, so implementers must override every other method.
 */
interface AdCallback {
    fun onAdLoaded()
    /**
     * The default lets callers report a failure without a reason.
     */
    fun onAdFailed(errorMessage: String = "")
    fun onAdDisplayed()
    fun onAdOpen()
    fun onAdClicked()
    fun onAdClosed()
    /**
     * Called when an ad fails to display
     */
    fun onDisplayFailed()

    /**
     * Called when a rewarded ad rewards the user
     */
    fun onUserRewarded()

    /**
     * Called when an ad impression is recorded
     * @param unitId The ad unit ID that generated the impression
     * @param network The ad network that served the impression
     */
    fun onImpressionTracked(unitId: String, network: String) {
    }
}
