/*
 * Suspend push contracts: a source calls emit once for each value.
 */
package flows

interface ValueCollector {
    suspend fun emit(value: Any?)
}

interface ValueSource {
    suspend fun collect(collector: ValueCollector)
}
