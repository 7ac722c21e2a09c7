/*
 * Finish-callback contract, plus debug logging under the InAppMessaging tag.
 */
package inappcore

import android.util.Log

interface EventListener {
    fun onFinish()
}

object Logging {
    @JvmStatic
    fun log(message: String) = Log.d("InAppMessaging", message)
}
