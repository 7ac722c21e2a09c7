/*
 * Argument checks that either return the value unchanged or throw NullPointerException or
 * IllegalArgumentException.
 */
package checks

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")

    @JvmStatic
    fun checkNotEmpty(string: String?): String {
        if (string.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null")
        return string
    }
}
