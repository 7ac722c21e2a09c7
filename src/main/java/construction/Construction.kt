/*
 * Declares an object-creating contract and exposes Gson's allocator, which builds objects without
 * running constructors.
 */
package construction

import com.google.gson.internal.UnsafeAllocator

interface Tracked {
    fun createInstance(): Any?
}

object GsonFactory {
    @JvmField val allocator: UnsafeAllocator = UnsafeAllocator.INSTANCE
}
