/*
 * Provides a minimal completable task plus listener contracts. A TaskImpl finishes exactly once,
 * through setResult or setException. whenComplete actions wait until then, or run at once if the
 * task is already done. continueWith chains a new task fed by a ResultContinuation on a given
 * executor. ExecutorHolder offers a main-thread executor and a single-worker executor.
 */
package tasks

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor
import java.util.concurrent.Executors

interface FailureListener {
    fun onFailure(ex: Exception)
}

interface SuccessListener {
    fun onSuccess(result: Any?)
}

interface ResultContinuation {
    fun getSignInResult(task: Task<*>): Any?
}

interface TaskContinuation {
    fun then(appSettings: Any?): Task<*>
}

class TaskImpl : Task<Any?>() {
    private var complete = false
    private var result: Any? = null
    private var exception: Exception? = null
    private val waiting = ArrayList<Runnable>()

    fun setResult(value: Any?) = finish(value, null)

    fun setException(exception: Exception) = finish(null, exception)

    private fun finish(value: Any?, failure: Exception?) {
        val actions = synchronized(this) {
            // A second finish of either kind throws IllegalStateException and keeps the first
            // outcome.
            check(!complete) { "Task is already complete" }
            complete = true
            result = value
            exception = failure
            waiting.toList()
        }
        // Queued actions run on the finishing thread, after the lock is released.
        actions.forEach { it.run() }
    }

    fun whenComplete(action: Runnable) {
        val now = synchronized(this) {
            // The check and the enqueue happen under one lock, so an action is either copied by
            // finish or sees complete; it is never lost or run twice.
            if (!complete) waiting.add(action)
            complete
        }
        if (now) action.run()
    }

    @Synchronized
    override fun getResult(): Any? {
        check(complete) { "Task is not yet complete" }
        // A stored failure is rethrown wrapped in RuntimeException, with the original exception as
        // the cause.
        exception?.let { throw RuntimeException(it) }
        return result
    }

    fun continueWith(executor: Executor, continuation: ResultContinuation): TaskImpl {
        val next = TaskImpl()
        whenComplete {
            executor.execute {
                try {
                    // Any exception from the continuation, including getResult on a failed source,
                    // fails next instead of escaping on the executor thread.
                    next.setResult(continuation.getSignInResult(this))
                } catch (e: Exception) {
                    next.setException(e)
                }
            }
        }
        return next
    }
}

class CompletionSource {
    @JvmField val task = TaskImpl()

    fun setResult(value: Any?) = task.setResult(value)
}

object ExecutorHolder {
    @JvmField val main = Executor { Handler(Looper.getMainLooper()).post(it) }
    /**
     * There is only one thread, so submitting an empty task and waiting on it flushes all work
     * queued earlier.
     */
    @JvmField val worker = Executors.newSingleThreadExecutor()
}
