/*
 * Unchecked parse failure that carries an integer code alongside its message.
 */
package parsing

class ParseException(message: String, @JvmField val code: Int) : RuntimeException(message)
