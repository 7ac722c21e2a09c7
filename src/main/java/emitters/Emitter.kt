/*
 * Contract for recording a named breadcrumb with its Bundle parameters.
 */
package emitters

import android.os.Bundle

interface Emitter {
    fun recordBreadcrumb(bundle: Bundle, name: String?)
}
