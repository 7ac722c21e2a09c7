/*
 * Plain JUnit tests of TaskImpl's failed and unfinished results, and of whenAll waiting for its
 * last task.
 */
package app.bridge

import org.junit.Assert.*
import org.junit.Test
import tasks.TaskImpl
import taskutil.TaskUtils

class TasksTest {
    @Test
    fun failedOrUnfinishedTaskThrows() {
        val failure = Exception("down")
        assertSame(failure, assertThrows(RuntimeException::class.java) { TaskImpl().apply { setException(failure) }.getResult() }.cause)
        assertThrows(IllegalStateException::class.java) { TaskImpl().getResult() }
    }

    @Test
    fun whenAllCompletesAfterTheLastTask() {
        val first = TaskImpl()
        val second = TaskImpl()
        val all = TaskUtils.whenAll(listOf(first, second))
        second.setResult(2)
        // Only the second task has finished, so the combined task is still incomplete and reading
        // it throws.
        assertThrows(IllegalStateException::class.java) { all.getResult() }
        first.setResult(1)
        assertNull(all.getResult())
    }
}
