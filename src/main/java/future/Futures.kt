/*
 * Helpers over ReportHolder. complete releases its one-count latch. casValue sets the value only
 * when the current value is, by reference, the expected one.
 */
package future

import reports.ReportHolder

class Failure(@JvmField val exception: Exception?)

object Futures {
    @JvmField val atomicHelper = AtomicHelper

    @JvmStatic
    fun complete(holder: ReportHolder) = holder.done.countDown()

    object AtomicHelper {
        fun casValue(holder: ReportHolder, expect: Any?, update: Any?) = holder.value.compareAndSet(expect, update)
    }
}
