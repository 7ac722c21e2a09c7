/*
 * Wraps a collector so that emit passes values through only from the coroutine context captured at
 * construction. Once releaseIntercepted has run, every later emit throws IllegalStateException.
 * Context equality compares the whole context, Job included.
 */
package flowguard

import flows.ValueCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class GuardedCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    @Volatile private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the block has ended" }
        check(coroutineContext == context) { "Emission from another context" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
