/*
 * Callback invoked when an impression is recorded.
 */
package listeners

interface ImpressionListener {
    fun onImpression()
}
