/*
 * forResult returns a TaskImpl that has already succeeded. whenAll returns a task that succeeds
 * with null once every listed task has finished, whether it succeeded or failed.
 */
package taskutil

import java.util.concurrent.atomic.AtomicInteger
import tasks.TaskImpl

object TaskUtils {
    @JvmStatic
    fun forResult(value: Any?) = TaskImpl().apply { setResult(value) }

    @JvmStatic
    fun whenAll(tasks: List<TaskImpl>): TaskImpl {
        val all = TaskImpl()
        val left = AtomicInteger(tasks.size)
        tasks.forEach { it.whenComplete { if (left.decrementAndGet() == 0) all.setResult(null) } }
        return all
    }
}
