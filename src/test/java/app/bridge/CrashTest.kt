/*
 * Robolectric tests for breadcrumbs and pending crash reports sent through DelegatingHandler.
 * Results are checked in the session log and in the ReportServer. JUnit creates a new instance for
 * each test, so each test gets its own server, controller and handler.
 */
package app.bridge

import android.os.Bundle
import core.AppInstance
import crash.*
import crashserver.ReportServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.ExecutorHolder
import tasks.TaskImpl

@RunWith(RobolectricTestRunner::class)
class CrashTest {
    private val server = ReportServer()
    private val controller = CrashController(AppInstance.initialize("crash", "app-1"), ReportUploader(server))
    private val handler = DelegatingHandler(0).apply { setAnalyticsReceiver(BreadcrumbReceiver(controller)) }

    private fun record() {
        handler.recordBreadcrumb(Bundle().apply { putString("item", "book") }, "buy")
        // Waits on the single worker thread, so the breadcrumb write has finished before the
        // assertions run.
        ExecutorHolder.worker.submit {}.get()
    }

    @Test
    fun breadcrumbLandsInTheSessionLog() {
        record()
        // Only the suffix is compared, because each line begins with the recording time.
        assertTrue(controller.log.single().endsWith(" \$A\$:{\"name\":\"buy\",\"parameters\":{\"item\":\"book\"}}"))
    }

    @Test
    fun noReceiverWritesNothing() {
        handler.setAnalyticsReceiver(null)
        record()
        assertTrue(controller.log.isEmpty())
    }

    @Test
    fun settingsSendPendingEvents() {
        controller.pendingEvents.add("crash A")
        assertNull((DelegatingHandler(PendingReports(controller), "x").then(Any()) as TaskImpl).getResult())
        // A single space between app id and report means no session id reached the server.
        assertEquals(listOf("app-1 crash A"), server.received)
    }

    @Test
    fun nullSettingsSendNothing() {
        controller.pendingEvents.add("crash A")
        // Null settings must still complete with null and must leave the pending event unsent.
        assertNull((DelegatingHandler(PendingReports(controller), "x").then(null) as TaskImpl).getResult())
        assertTrue(server.received.isEmpty())
    }
}
