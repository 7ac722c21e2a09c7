/*
 * One-shot result slot: an atomic value plus a latch released once.
 */
package reports

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ReportHolder {
    @JvmField val value = AtomicReference<Any?>()
    @JvmField val done = CountDownLatch(1)
}
