package co.dratania.yieldmonk

/**
 * Interface definition for a callback to be invoked once YieldMonk SDK
 * has completed initialization.
 */
interface YOnInitializationCompleteListener {

    /**
     * Called when initialization has completed.
     *
     * @param status An [YInitializationStatus] object describing the initialization result.
     */
    fun onInitializationComplete(status: YInitializationStatus)
}
