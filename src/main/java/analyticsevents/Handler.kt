/*
 * Callback contract taking an integer origin and a Bundle of extras.
 */
package analyticsevents

import android.os.Bundle

interface Handler {
    fun onEventReceived(origin: Int, extras: Bundle)
}
