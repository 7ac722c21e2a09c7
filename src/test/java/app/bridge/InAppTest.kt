/*
 * Robolectric tests for DelegatingHandler's in-app paths. They cover impressions reported through
 * an s_2 that wraps an ImpressionHost, events forwarded to an EventStream depending on origin,
 * loading state applied to a PostTarget, and a DialogFragment's response to observed values. Each
 * test starts with a zero count and a host already showing the welcome message.
 */
package app.bridge

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import analytics.EventStream
import com.google.firebase.messaging.s_2
import inapp.*
import listeners.ImpressionListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.LoadingPresenter
import ui.PostTarget

@RunWith(RobolectricTestRunner::class)
class InAppTest {
    private var impressions = 0
    private val listener = object : ImpressionListener {
        override fun onImpression() {
            impressions++
        }
    }
    private val host = ImpressionHost().apply { currentMessage = InAppMessage(MessageMetadata("welcome")) }
    private val events = ArrayList<String?>()
    private val extras = Bundle().apply { putString("events", "[1]") }

    @Test
    fun impressionReachesTheListenerOnce() {
        host.callbacks = listener
        DelegatingHandler(0, s_2(host)).onFinish()
        assertEquals(1, impressions)
    }

    @Test
    fun noListenerOrNoMessageMeansNoImpression() {
        // The first call has no listener and the second has no message; both must leave the count
        // at zero.
        DelegatingHandler(0, s_2(host)).onFinish()
        host.callbacks = listener
        host.currentMessage = null
        DelegatingHandler(0, s_2(host)).onFinish()
        assertEquals(0, impressions)
    }

    @Test
    fun onlyOriginTwoHandsTheEventsOn() {
        val handler = DelegatingHandler(0, EventStream { events.add(it) })
        handler.onEventReceived(1, extras)
        handler.onEventReceived(2, extras)
        // Origin 1 is dropped, so only the events string from the origin 2 call arrives.
        assertEquals(listOf("[1]"), events)
    }

    @Test
    fun loadingShowsAndClearsTheState() {
        // Destructures a two-element list into two new views backed by the Robolectric
        // application.
        val (progress, button) = List(2) { View(RuntimeEnvironment.getApplication()) }
        val handler = DelegatingHandler(0, PostTarget(LoadingPresenter(progress), button))
        handler.setLoading(true)
        // Passes only when the button is disabled and the progress view is visible.
        assertFalse(button.isEnabled || progress.visibility != View.VISIBLE)
        handler.setLoading(false)
        assertTrue(button.isEnabled && progress.visibility == View.GONE)
    }

    @Test
    fun fragmentWithoutViewFailsForAnOwnerOnly() {
        val handler = DelegatingHandler(0, DialogFragment())
        // Null must be accepted without error, while a non-null value is expected to throw
        // IllegalStateException.
        handler.onChanged(null)
        assertThrows(IllegalStateException::class.java) { handler.onChanged(Any()) }
    }
}
