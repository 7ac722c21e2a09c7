/*
 * Walkthrough that prints three uses of DelegatingHandler. It records a breadcrumb into a crash
 * session log, builds a ContentInfo from clipboard text with one flag, and creates an EnumMap
 * keyed by TimeUnit from a generic type.
 */
package app.bridge

import android.content.ClipData
import android.os.Bundle
import android.view.ContentInfo
import com.google.gson.reflect.TypeToken
import core.AppInstance
import crash.*
import crashserver.ReportServer
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.ExecutorHolder

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val session = CrashController(AppInstance.initialize("example", "app"), ReportUploader(ReportServer()))
        val breadcrumbs = DelegatingHandler(0).apply { setAnalyticsReceiver(BreadcrumbReceiver(session)) }
        breadcrumbs.recordBreadcrumb(Bundle().apply { putLong("score", 42) }, "level_end")
        // Flushes the single worker thread, so the log printed below already holds the breadcrumb.
        ExecutorHolder.worker.submit {}.get()
        println("Crash session log: ${session.log}")

        val content = DelegatingHandler(ClipData.newPlainText("note", "hello"), ContentInfo.SOURCE_CLIPBOARD)
        content.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        println("Built: ${content.build().wrapper.contentInfo}")

        // An anonymous TypeToken subclass keeps the generic EnumMap key type, which a plain class
        // literal would lose to erasure.
        val type = object : TypeToken<EnumMap<TimeUnit, String>>() {}.type
        println("Created for $type: ${DelegatingHandler(2, type).createInstance()?.javaClass}")
    }
}
