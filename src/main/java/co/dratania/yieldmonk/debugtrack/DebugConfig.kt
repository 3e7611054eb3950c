/*
 * Logging to Android Logcat under one tag, silent until setDebugEnabled(true) is called. The
 * four-argument log also passes the message to AdLoadException.sendLogToServer and then prints it
 * prefixed as "Class#method - message".
 */
package co.dratania.yieldmonk.debugtrack

import android.util.Log

object DebugConfig {
    private var TAG = "YieldMonk"
    private var isDebugEnabled = false

    fun setDebugEnabled(enabled: Boolean) {
        isDebugEnabled = enabled
    }

    enum class Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    internal fun log(level: Level, message: String) {
        // A null error means ERROR entries from this overload carry no stack trace.
        showLogMessage(level, message, null)
    }

    internal fun log(level: Level, message: String, className: String, methodName: String) {
        try {
            // sendLogToServer only submits a task, so this catch sees submission failures, not
            // exceptions raised inside the task.
            AdLoadException.sendLogToServer(message, className, methodName)
        } catch (e: Exception) {
            log(Level.ERROR, "Exception occurred while sending log to server: ${e.message}")
        }
        val logMessage = "$className#$methodName - $message"
        showLogMessage(level, logMessage)
    }

    private fun showLogMessage(level: Level, message: String, error: Throwable? = null) {
        // The flag is checked only here, so the four-argument log still calls sendLogToServer when
        // debugging is off.
        if (!isDebugEnabled) return
        when (level) {
            Level.VERBOSE -> Log.v(TAG, message)
            Level.DEBUG -> Log.d(TAG, message)
            Level.INFO -> Log.i(TAG, message)
            Level.WARN -> Log.w(TAG, message)
            Level.ERROR -> Log.e(TAG, message, error)
        }
    }
}
