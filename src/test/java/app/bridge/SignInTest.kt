/*
 * Robolectric tests for sign-in. They link a credential through FirebaseAuth, turn a success into
 * a TokenWrapper, and check the back-off TokenRefresher applies when a refresh fails. Main-looper
 * time moves only when idled, so a scheduled refresh can be checked to the second.
 */
package app.bridge

import android.os.Handler
import android.os.Looper
import auth.CredentialRequest
import auth.TokenResult
import com.google.firebase.auth.FirebaseAuth
import core.AppInstance
import core.ServiceException
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import refresh.RefresherHolder
import session.*
import tasks.CompletionSource
import tasks.TaskImpl

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Registers the app whose FirebaseAuth instance the link should update.
     */
    private val app = AppInstance.initialize("sign-in", "app-2")
    private val linking = DelegatingHandler(AuthConfig("sign-in", TokenWrapper(null, "owner")))
    private var refreshes = 0
    private val refresher = TokenRefresher(Handler(Looper.getMainLooper())) { refreshes++ }
    private val handler = DelegatingHandler(0, RefresherHolder(refresher))

    /**
     * Sets the current interval, passes one failure through the handler, and returns the interval
     * left afterwards.
     */
    private fun fail(interval: Long, ex: Exception): Long {
        refresher.refreshIntervalSeconds = interval
        handler.onFailure(ex)
        return refresher.refreshIntervalSeconds
    }

    @Test
    fun linkThenSignIn() {
        val task = linking.linkCredential(CredentialRequest("secret"))
        // Runs whatever was posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The service joins the user request and the credential with a plus sign, giving
        // owner+secret.
        assertEquals("owner+secret", (task.getResult() as TokenResult).token)
        assertEquals("owner+secret", FirebaseAuth.getInstance(app).currentToken)
        assertEquals("owner+secret", ((linking.getSignInResult(task) as TaskImpl).getResult() as TokenWrapper).token)
    }

    @Test
    fun emptyCredentialIsRefused() {
        assertThrows(IllegalArgumentException::class.java) { linking.linkCredential(CredentialRequest("")) }
    }

    @Test
    fun successCompletesTheSource() {
        val source = CompletionSource()
        DelegatingHandler(0, source).onSuccess("token")
        assertEquals("token", (source.task.getResult() as TokenWrapper).token)
    }

    @Test
    fun serviceFailureBacksOffAndRefreshesLater() {
        // A ServiceException doubles 480 to 960 and schedules one refresh that far ahead: nothing
        // has run after 959 seconds, and one run happens at 960.
        assertEquals(960L, fail(480, ServiceException("down")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(959))
        assertEquals(0, refreshes)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, refreshes)
    }

    @Test
    fun backOffCapsAndRestarts() {
        // An interval of 960 stays at 960, while 7 is replaced by 30.
        assertEquals(960L, fail(960, ServiceException("down")))
        assertEquals(30L, fail(7, ServiceException("down")))
    }

    @Test
    fun otherFailuresChangeNothing() {
        // A failure of any other type must leave both the interval and the schedule untouched.
        assertEquals(60L, fail(60, IllegalStateException("offline")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        assertEquals(0, refreshes)
    }
}
