/*
 * Holds sign-in session data. AuthConfig ties an app name to the owner's TokenWrapper, and
 * toRequest returns that wrapper's raw token. TokenRefresher keeps a Handler, the refresh Runnable
 * and two timing fields that start at -1.
 */
package session

import android.os.Handler
import android.util.Log

class AuthConfig(@JvmField val appName: String, @JvmField val owner: TokenWrapper)

class TokenWrapper(@JvmField val claims: Map<String, Any?>?, @JvmField val token: String?) {
    fun toRequest() = token
}

class TokenRefresher(@JvmField val handler: Handler, @JvmField val refreshRunnable: Runnable) {
    @JvmField var refreshIntervalSeconds = -1L
    @JvmField var nextRefreshMillis = -1L

    class Logger(private val tag: String) {
        fun debug(message: String) = Log.d(tag, message)
    }

    companion object {
        @JvmField val logger = Logger("TokenRefresher")
    }
}
