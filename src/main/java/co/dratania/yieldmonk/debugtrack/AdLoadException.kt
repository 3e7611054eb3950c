/*
 * Builds a three-line text of class, method and message inside a task on a cached thread pool, so
 * the caller returns at once. Any exception inside the task is only printed as a stack trace.
 */
package co.dratania.yieldmonk.debugtrack

import java.util.concurrent.Executors

object AdLoadException {

    fun sendLogToServer(message: String, className: String, methodName: String) {
        executor.submit {
            try {
                // The log text is only assembled here; nothing is transmitted.
                val logMessage = StringBuilder()
                logMessage.append("Class: $className\n")
                logMessage.append("Method: $methodName\n")
                logMessage.append("Message: $message\n")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val executor = Executors.newCachedThreadPool()
}
