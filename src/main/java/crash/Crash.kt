/*
 * Models a crash session. Each BreadcrumbTask appends a line of time and breadcrumb to the session
 * log. Crash events wait in pendingEvents until submitPending moves them into the uploader's
 * unsent list. send then passes each one to the server and empties that list. Both calls finish
 * their work before returning a task that has already completed with null.
 */
package crash

import core.AppInstance
import crashserver.ReportServer
import java.util.Collections
import tasks.ExecutorHolder
import taskutil.TaskUtils

/** A crash session, and the controller of its pending crash events. */
class CrashController(@JvmField val appData: AppInstance, @JvmField val uploader: ReportUploader) {
    @JvmField val startTime = System.currentTimeMillis()
    @JvmField val executors = ExecutorHolder
    // Written on the worker thread.
    @JvmField val log: MutableList<String> = Collections.synchronizedList(ArrayList())
    @JvmField val pendingEvents = ArrayList<String>()

    companion object {
        @JvmStatic
        fun submitPending(controller: CrashController) = TaskUtils.forResult(null).also {
            controller.uploader.unsent.addAll(controller.pendingEvents)
            controller.pendingEvents.clear()
        }
    }
}

class ReportUploader(private val server: ReportServer) {
    @JvmField val unsent = ArrayList<String>()

    fun send(sessionId: String?, appId: String) = TaskUtils.forResult(null).also {
        // With appId app-1, a null session id and the report crash A, the server stores "app-1
        // crash A".
        unsent.forEach { server.receive(appId, sessionId, it) }
        unsent.clear()
    }
}

class BreadcrumbReceiver(@JvmField val session: CrashController)

class BreadcrumbTask(private val session: CrashController, private val time: Long, private val breadcrumb: String, @JvmField val kind: Int) : Runnable {
    override fun run() {
        session.log.add("$time $breadcrumb")
    }
}

class PendingReports(@JvmField val controller: CrashController)
