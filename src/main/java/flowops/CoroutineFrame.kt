/*
 * Forwards each emitted value unchanged to the wrapped collector; kind is only stored.
 */
package flowops

import flows.ValueCollector

class CoroutineFrame(@JvmField val kind: Int, @JvmField val collector: ValueCollector) : ValueCollector {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
