/*
 * Calls the listener given at construction with the events string, which may be null.
 */
package analytics

class EventStream(private val listener: (String?) -> Unit) {
    fun onEvents(events: String?) = listener(events)
}
