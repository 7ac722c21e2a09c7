/*
 * Bundles many unrelated callback roles into one type: each constructor fixes `kind` and stores
 * its argument as `delegate`, and each method casts `delegate` to the type that role expects. So
 * an instance is only usable through the methods that match how it was built; other methods fail
 * with a ClassCastException. `kind` itself is read only by `createInstance` and `collect`, which
 * branch on it. The companion object keeps a lazily created, process-wide instance backed by a
 * `PreferenceStore`.
 */
package app.bridge

import construction.Tracked
import construction.GsonFactory

import inappcore.EventListener
import inappcore.Logging

import auth.AuthCallback
import auth.ResultMapper
import auth.CredentialRequest
import auth.TokenResult

import session.AuthConfig
import session.TokenRefresher
import session.TokenWrapper

import flowops.CoroutineFrame

import checks.Preconditions

import ui.PostTarget
import ui.VisibilityAware

import crash.BreadcrumbTask
import crash.BreadcrumbReceiver
import crash.CrashController
import crash.PendingReports

import taskutil.TaskUtils

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.gms.internal.firebase_auth_api.A3_2
import com.google.android.gms.internal.firebase_auth_api.k4_2
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.s_2

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext

import org.json.JSONException
import org.json.JSONObject

import tasks.CompletionSource
import tasks.ExecutorHolder
import tasks.FailureListener
import tasks.ResultContinuation
import tasks.SuccessListener
import tasks.TaskContinuation
import tasks.TaskImpl

import contentinfo.Provider
import contentinfo.Result

import contentwrap.Wrapper

import compat.ContentInfoCalls

import emitters.Emitter

import flows.ValueCollector
import flows.ValueSource

import flowguard.GuardedCollector

import stream.SourceStream

import breadcrumbs.Binder

import analyticsevents.Handler

import core.AppInstance
import core.ServiceException

import refresh.RefresherHolder

import inapp.ImpressionHost

import listeners.ImpressionListener

import reflection.ReflectionHelper

import parsing.ParseException

import analytics.EventStream

import reports.ReportHolder

import future.Failure
import future.Futures

import text.ViewHolder

// `kind` selects which of the bundled behaviours an instance performs; `delegate` is the object it works on.
class DelegatingHandler(@JvmField val kind: Int, @JvmField var delegate: Any?) :
    Tracked, EventListener, Provider, TaskContinuation, FailureListener, SuccessListener, Emitter, ValueSource,
    VisibilityAware, Binder, Handler, ResultContinuation, Observer<Any?> {

    /**
     * Leaves `delegate` null; callers must assign it before any method that casts it to a non-null
     * type, as `getInstance` does.
     */
    constructor(kind: Int) : this(kind, null)

    /**
     * The impression is reported only when the host has both a current message and callbacks;
     * otherwise the timer finishing does nothing.
     */
    override fun onFinish() {
        val display = delegate as s_2
        val host = display.e as ImpressionHost
        val message = host.currentMessage
        if (message != null && host.callbacks != null) {
            Logging.log("Impression timer onFinish for: " + message.metadata.id)
            (host.callbacks as ImpressionListener).onImpression()
        }
    }

    /**
     * Replaces `delegate`, so later `recordBreadcrumb` calls go to this receiver; passing null
     * makes them no-ops.
     */
    override fun setAnalyticsReceiver(receiver: BreadcrumbReceiver?) {
        delegate = receiver
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs")
        }
    }

    override fun onEventReceived(origin: Int, extras: Bundle) {
        // Events from any other origin are ignored.
        if (origin == 2) {
            val eventsJson = extras.getString("events")
            (delegate as EventStream).onEvents(eventsJson)
        }
    }

    /**
     * Only `ServiceException` triggers a rescheduled refresh; any other failure is dropped.
     */
    override fun onFailure(ex: Exception) {
        if (ex is ServiceException) {
            val logger = TokenRefresher.logger
            logger.debug("Failure to refresh token; scheduling refresh after failure")
            val refresher = (delegate as RefresherHolder).refresher as TokenRefresher
            // The interval doubles through 30, 60, 120, 240 and 480 seconds; 960 stays at 960, and
            // any other value restarts at 30. For example, 480 becomes 960, posting the next run
            // 960000 ms later.
            val newInterval = when (refresher.refreshIntervalSeconds.toInt()) {
                30, 60, 120, 240, 480 -> refresher.refreshIntervalSeconds * 2
                960 -> 960L
                else -> 30L
            }
            refresher.refreshIntervalSeconds = newInterval
            // The stored time and the posted delay both use the new interval, so they describe the
            // same moment.
            refresher.nextRefreshMillis = System.currentTimeMillis() + (refresher.refreshIntervalSeconds * 1000)
            logger.debug("Scheduling refresh for ${refresher.nextRefreshMillis}")
            refresher.handler.postDelayed(refresher.refreshRunnable, refresher.refreshIntervalSeconds * 1000)
        }
    }

    fun setException(exception: Exception?) {
        val reportHolder = delegate as ReportHolder
        val failure = Failure(exception)
        // The compare-and-set succeeds only while no value is stored, so the first result wins,
        // later calls are ignored, and `complete` runs at most once.
        if (Futures.atomicHelper.casValue(reportHolder, null, failure)) {
            Futures.complete(reportHolder)
        }
    }

    override fun recordBreadcrumb(bundle: Bundle, name: String?) {
        val bridge = delegate as BreadcrumbReceiver?
        if (bridge != null) {
            try {
                // The breadcrumb is the event JSON from `bundleToJson` with a fixed prefix.
                val breadcrumb = "\$A\$:" + bundleToJson(bundle, name)
                val session = bridge.session
                // The timestamp is relative to the session start, not wall-clock time.
                val timeNow = System.currentTimeMillis() - session.startTime
                session.executors.worker.submit(BreadcrumbTask(session, timeNow, breadcrumb, 0))
            } catch (exception: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.")
            }
        }
    }

    /**
     * Holds this object's monitor and the store's lock while the preferences are cleared.
     */
    @Synchronized
    fun clear() {
        val preferenceStore = delegate as PreferenceStore
        preferenceStore.lock.withLock { preferenceStore.preferences.edit().clear().apply() }
    }

    override fun setExtras(extras: Bundle?) {
        // Used by the instance built from `ClipData`, whose `delegate` is the ContentInfo builder.
        ContentInfoCalls.setExtras(delegate as ContentInfo.Builder, extras)
    }

    override fun setLinkUri(linkUri: Uri?) {
        ContentInfoCalls.setLinkUri(delegate as ContentInfo.Builder, linkUri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoCalls.setFlags(delegate as ContentInfo.Builder, flags)
    }

    /**
     * Wraps the built ContentInfo twice before returning it.
     */
    override fun build(): Result = Result(Wrapper((delegate as ContentInfo.Builder).build()))

    override fun then(appSettings: Any?): Task<*> {
        return when {
            // With no settings, returns an already completed task with a null result, so callers
            // chained on it still continue.
            appSettings == null -> {
                Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.")
                TaskUtils.forResult(null)
            }
            else -> {
                val pendingReports = delegate as PendingReports
                val submitReport = CrashController.submitPending(pendingReports.controller)
                val controller = pendingReports.controller
                val sendUnsentReports = controller.uploader.send(null, controller.appData.id)
                // The returned task completes only after both the pending-report submission and
                // the unsent-report upload finish.
                TaskUtils.whenAll(listOf(submitReport, sendUnsentReports))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createInstance(): Any? = when (kind) {
        1 -> {
            val rawType = delegate as Class<*>
            try {
                // Any failure is rethrown as a RuntimeException whose message suggests registering
                // a creator or adapter.
                GsonFactory.allocator.newInstance(rawType)
            } catch (e: Exception) {
                val message =
                    "Unable to create instance of $rawType. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem."
                throw RuntimeException(message, e)
            }
        }

        2 -> {
            // `delegate` must be a parameterized type whose first argument is a Class. For
            // example, `EnumMap<Color, String>` yields `Color`, while a wildcard or type-variable
            // key fails with code 13.
            val type = delegate as Type
            if (type !is ParameterizedType) {
                throw ParseException("Invalid EnumMap type: " + type.toString(), 13)
            }
            val keyType = type.actualTypeArguments[0]
            if (keyType !is Class<*>) {
                throw ParseException("Invalid EnumMap type: " + type.toString(), 13)
            }
            // The enum key type is only known at runtime.
            EnumMap<Nothing, Any?>(keyType as Class<Nothing>)
        }

        else -> {
            // Fallback for any other `kind`: the constructor is invoked with no arguments.
            val constructor = delegate as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke constructor '${ReflectionHelper.describe(constructor)}' with no args", e)
            } catch (e: InvocationTargetException) {
                // The wrapped exception is unwrapped here, so the constructor's own exception
                // becomes the cause.
                throw RuntimeException("Failed to invoke constructor '${ReflectionHelper.describe(constructor)}' with no args", e.cause)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
    }

    /**
     * Throws only when a non-null value arrives while the fragment is showing as a dialog; null
     * values and non-dialog fragments pass silently.
     */
    override fun onChanged(fragmentView: Any?) {
        if (fragmentView != null) {
            val fragment = delegate as androidx.fragment.app.DialogFragment
            if (fragment.showsDialog) {
                throw IllegalStateException(
                    "Fragment $fragment did not return a View from onCreateView() or this was called before onCreateView()."
                )
            }
        }
    }

    fun setLoading(loading: Boolean) {
        (delegate as PostTarget).let { it.presenter.setLoading(it.host, loading) }
    }

    override fun onSuccess(result: Any?) {
        // The string token becomes the second field of a `TokenWrapper` (the first is null) and
        // completes the pending source.
        val authToken = result as String?
        val token = TokenWrapper(null, authToken)
        (delegate as CompletionSource).setResult(token)
    }

    fun linkCredential(credentialRequest: CredentialRequest): TaskImpl {
        Preconditions.checkNotNull(credentialRequest)
        val credential = credentialRequest.credential
        // An empty credential is rejected before any auth instance is looked up.
        Preconditions.checkNotEmpty(credential)
        val delegateConfig = delegate as AuthConfig
        // The auth instance is resolved from the app name stored in the config.
        val firebaseAuth = FirebaseAuth.getInstance(AppInstance.get(delegateConfig.appName))
        Preconditions.checkNotEmpty(credential)
        // The same callback object is assigned to both callback slots of the request.
        val callback = AuthCallback(firebaseAuth, 2)
        val firebaseService = firebaseAuth.e
        val request: k4_2 = A3_2(delegateConfig.owner.toRequest(), credential, 11)
        request.d(firebaseAuth.app)
        request.d = delegateConfig
        request.e = callback
        request.f = callback
        val task = firebaseService.X(request)
        val mapper = ResultMapper()
        // The raw task's result is mapped by `ResultMapper` on the main executor.
        return task.continueWith(ExecutorHolder.main, mapper)
    }

    override fun getSignInResult(task: Task<*>): Any? {
        // `getResult` throws if the task failed or has not completed, so this must run only after
        // success.
        val result = task.getResult() as TokenResult
        val auth = FirebaseAuth.getInstance(AppInstance.get((delegate as AuthConfig).appName))
        val credential = result.token
        Preconditions.checkNotNull(credential)
        return auth.o(null, credential)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            // Kind 18 forwards to the wrapped stream and wraps the collector in a frame.
            18 -> (delegate as SourceStream).collect(CoroutineFrame(0, collector))

            else -> {
                // Otherwise `delegate` is the suspend block from the block constructor (kind 21),
                // run against a collector bound to the caller's coroutine context.
                val guardedCollector = GuardedCollector(collector, coroutineContext)
                try {
                    (delegate as suspend (GuardedCollector) -> Unit).invoke(guardedCollector)
                } finally {
                    // Runs even when the block throws or is cancelled.
                    guardedCollector.releaseIntercepted()
                }
            }
        }
    }

    companion object {
        @JvmField
        var instance: DelegatingHandler? = null

        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJson(bundle: Bundle, name: String?): String {
            // For a bundle holding a=1 and name "x", this returns
            // {"name":"x","parameters":{"a":1}}; with a null name, org.json's put removes the key,
            // so "name" is absent.
            val eventObject = JSONObject()
            val paramsObject = JSONObject()
            for (key in bundle.keySet()) {
                paramsObject.put(key, bundle.get(key))
            }
            eventObject.put("name", name)
            eventObject.put("parameters", paramsObject)
            return eventObject.toString()
        }

        @JvmStatic
        fun getInstance(context: Context): DelegatingHandler {
            // The class-level lock makes creation happen once even under concurrent calls.
            return synchronized(DelegatingHandler::class.java) {
                val applicationContext = context.applicationContext
                var handler = instance
                if (handler == null) {
                    handler = DelegatingHandler(0)
                    // The store uses the application context, so holding it in a static does not
                    // pin an Activity.
                    val preferenceStore = PreferenceStore.getInstance(applicationContext)
                    handler.delegate = preferenceStore
                    // `prepare` and `initialize` run before the handler is published, so no caller
                    // sees an uninitialized store.
                    preferenceStore.prepare()
                    preferenceStore.initialize()
                    instance = handler
                }
                // Later calls return the same instance, whatever context they pass.
                handler
            }
        }
    }

    constructor(config: AuthConfig?) : this(14, config) {
        // The null check runs after delegation, so `kind` and `delegate` are already assigned when
        // it throws.
        Preconditions.checkNotNull(config)
    }

    /**
     * Capacity is computed as (8 / 0.75 + 1) truncated: 10.67 + 1 = 11.67, giving 11. That lets 8
     * entries fit under the default load factor without resizing.
     */
    constructor() : this(6, LinkedHashMap<Any?, Any?>((8 / 0.75f + 1.0f).toInt()))
    constructor(initialValue: Boolean) : this(26, AtomicBoolean(initialValue))
    constructor(view: TextView) : this(28, ViewHolder(view))
    constructor(block: suspend (GuardedCollector) -> Unit) : this(21, block)
    /**
     * `label` is not stored; only the reports object becomes `delegate`.
     */
    constructor(pendingReports: PendingReports, label: String?) : this(27, pendingReports)
    /**
     * The builder created here is what the ContentInfo setters and `build` operate on.
     */
    constructor(clip: ClipData, source: Int) : this(5, ContentInfoCalls.newBuilder(clip, source))
}
