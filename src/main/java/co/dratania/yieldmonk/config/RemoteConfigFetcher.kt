/*
 * Downloads a URL's body as text with a plain GET and five-second connect and read timeouts. A
 * non-200 status is turned into an IOException, every failure is logged and rethrown, and the
 * finally block always disconnects.
 */
package co.dratania.yieldmonk.config

import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object RemoteConfigFetcher {
 fun loadRemoteJson(urlStr: String): String {
  var connection: HttpURLConnection? = null
  try {
   connection = (URL(urlStr).openConnection() as HttpURLConnection).apply {
    connectTimeout = 5000
    readTimeout = 5000
    requestMethod = "GET"
    doInput = true
   }
   connection.connect()
   if (connection.responseCode != HttpURLConnection.HTTP_OK) {
    Log.e("YieldMonk", "HTTP ${connection.responseCode} ${connection.responseMessage}")
    throw IOException("HTTP ${connection.responseCode} ${connection.responseMessage}")
   }
   // The whole body is read into one string, and use closes the reader even if reading fails.
   return connection.inputStream.bufferedReader().use(BufferedReader::readText)
  } catch (e: Exception) {
   Log.e("YieldMonk", "Error loading remote config: ${e.message}", e)
   throw e
  } finally {
   connection?.disconnect()
  }
 }
}
