/*
 * Emits each listed value to the collector in list order, suspending at each emit.
 */
package stream

import flows.ValueCollector

class SourceStream(private val values: List<Any?>) {
    suspend fun collect(collector: ValueCollector) {
        for (value in values) collector.emit(value)
    }
}
