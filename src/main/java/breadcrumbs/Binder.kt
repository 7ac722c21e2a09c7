/*
 * Attaches the BreadcrumbReceiver that breadcrumbs go to; null detaches it.
 */
package breadcrumbs

import crash.BreadcrumbReceiver

interface Binder {
    fun setAnalyticsReceiver(receiver: BreadcrumbReceiver?)
}
