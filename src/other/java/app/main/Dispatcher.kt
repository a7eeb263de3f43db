/*
 * Packs many callback and factory interfaces into one class, and the kind given at construction
 * selects the branch inside apply, parse, onCompleted and create. Kind 6 turns event-store cursor
 * rows into EventRecord lists, kind 27 parses a native library JSON object, kinds 7, 8, 9, 10 and
 * 14 react to feature check results, and kinds 5, 11 and 22 build components; any other kind takes
 * each method's else branch. The deep-link callback keeps only the first non-empty link, while the
 * task and activity-result callbacks only read a field or cast their input.
 */
package app.main

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import androidx.activity.result.ActivityResultCallback
import cloudbridge.GraphCallback
import cloudbridge.GraphTag
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.evlemex.activities.WebViewActivity
import components.ComponentContainer
import components.ComponentFactory
import core.StringUtils
import crash.CrashReportParser
import app.analytics.DeepLinkBundleStore
import app.analytics.DeepLinkStore
import errors.ErrorFormat
import events.Transformer
import guard.ReflectionGuard
import indexing.ViewIndexer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import messages.MessageEvent
import metrics.MetricsCollector
import org.json.JSONException
import persistence.EventStore
import platform.LibraryVersion
import priority.PriorityMapper
import reflect.Property1
import report.NativeLibrary
import request.RequestBuilder
import request.RequestBuilderSource
import rules.RuleProcessor
import sdk.LogCategory
import sdk.RequestMethod
import sdkinternal.FeatureManager
import sdkinternal.Logger
import sdkinternal.Utility
import sdkinternal.Validate
import tasks.SdkTask
import transport.EventRecord
import watchdog.Watchdog
import watchdog.WatchdogTimer

class Dispatcher(i: Int) : ActivityResultCallback<Any?>, OnCompleteListener<Any?>, DeepLinkListener,
    OnCanceledListener, ComponentFactory<Any?>, EventStore.Function<Any?, Any?>, FeatureManager.Callback,
    Transformer<Any?, Any?>, LibraryVersion.Extractor, OnFailureListener, CrashReportParser.ObjectParser<Any?> {
    @JvmField
    val kind: Int

    init {
        this.kind = i
    }

    companion object {
        /**
         * Validate.ensureInitialized runs before the offset is read; the result is s_2.a(i) plus
         * that offset.
         */
        @JvmStatic
        fun requestCode(i: Int): Int {
            val sdk = com.facebook.g_2.a
            Validate.ensureInitialized()
            val offset = com.facebook.g_2.k
            return androidx.datastore.preferences.protobuf.s_2.a(i) + offset
        }

        /**
         * Shifts 0..4 up by one, so index 2 gives 3; any other index gives 0.
         */
        @JvmStatic
        fun indexToCode(i: Int): Int {
            return when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        /**
         * Passes 1..4 through unchanged; anything else, 0 and 5 included, throws
         * NullPointerException.
         */
        @JvmStatic
        fun checkedCode(i: Int): Int {
            return when (i) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun sizeWithTag(tag: Int, first: Int, second: Int): Int {
            return androidx.datastore.preferences.protobuf.j_2.I(tag) + first + second
        }

        /**
         * Multiplies before the integer division, so 7, 3, 2, 1 gives 10 + 1 = 11; a divisor of 0
         * throws ArithmeticException.
         */
        @JvmStatic
        fun scaleAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
            return value * multiplier / divisor + offset
        }

        /**
         * Same formula with a floor: 1, 1, 2, 0 with minimum 3 gives 3.
         */
        @JvmStatic
        fun scaleAndOffsetAtLeast(value: Int, multiplier: Int, divisor: Int, offset: Int, minimum: Int): Int {
            return Math.max(value * multiplier / divisor + offset, minimum)
        }

        @JvmStatic
        fun propertyReference(
            owner: Class<*>,
            name: String,
            signature: String,
            flags: Int,
            factory: kotlin.jvm.internal.H_2
        ): Property1 {
            return factory.property1(kotlin.jvm.internal.y_2(owner, name, signature, flags))
        }

        @JvmStatic
        fun concat3(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        /**
         * prepare and then validate are called on the new builder before it is returned, and an
         * exception from either propagates to the caller.
         */
        @JvmStatic
        fun readyBuilder(source: RequestBuilderSource): RequestBuilder {
            val builder = source.builder()
            builder.prepare()
            builder.validate()
            return builder
        }
    }

    override fun onActivityResult(result: Any?) {
        // The cast accepts a Boolean or null; any other result type throws ClassCastException.
        val granted = result as Boolean?
        val sessionStartMillis = WebViewActivity.sessionStartMillis
    }

    override fun apply(obj: Any?): Any? {
        // Kind 6 converts event-store rows, and every other kind treats its input as a
        // MessageEvent, so a wrong input type throws ClassCastException.
        when (this.kind) {
            6 -> {
                val cursor = obj as Cursor
                val arrayList = ArrayList<EventRecord>()
                // Rows are read from the cursor's current position, using columns 1, 2 and 3 for
                // backend name, priority value and Base64 extras; column 0 is not read. A null
                // backend name throws and discards the list built so far. A null extras column
                // gives a null byte array; otherwise the extras are decoded with Base64 flag 0
                // (DEFAULT). The cursor is not closed here.
                while (cursor.moveToNext()) {
                    val backendName = cursor.getString(1) ?: throw NullPointerException("Null backendName")
                    val priority = PriorityMapper.fromValue(cursor.getInt(2))
                    val extras = cursor.getString(3)
                    val bytes = if (extras == null) null else Base64.decode(extras, 0)
                    arrayList.add(EventRecord(backendName, bytes, priority))
                }
                return arrayList
            }
            else -> {
                val messageEvent = obj as MessageEvent
                val encoder = com.google.firebase.messaging.u_2.a
                val byteArrayOutputStream = ByteArrayOutputStream()
                try {
                    encoder.encode(messageEvent, byteArrayOutputStream)
                } catch (e: IOException) {
                    // ignored, whatever was written is returned
                }
                return byteArrayOutputStream.toByteArray()
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(jsonReader: JsonReader): Any? {
        val parsed: Any?
        when (this.kind) {
            // Keys may come in any order and unknown ones are skipped; a repeated key keeps its
            // last value.
            27 -> {
                jsonReader.beginObject()
                var arch: String? = null
                var buildID: String? = null
                var libraryName: String? = null
                while (jsonReader.hasNext()) {
                    when (jsonReader.nextName()) {
                        "arch" -> arch = jsonReader.nextString() ?:
                                throw NullPointerException("Null arch")
                        "buildId" -> buildID = jsonReader.nextString() ?:
                                throw NullPointerException("Null buildId")
                        "libraryName" -> libraryName = jsonReader.nextString() ?:
                                throw NullPointerException("Null libraryName")
                        else -> jsonReader.skipValue()
                    }
                }
                jsonReader.endObject()
                // All three fields are required. Otherwise the missing names are appended in the
                // order arch, libraryName, buildId, each with a leading space, and
                // IllegalStateException is thrown. NativeLibrary takes libraryName before buildID.
                parsed = if (arch != null && libraryName != null && buildID != null) {
                    NativeLibrary(arch, libraryName, buildID)
                } else {
                    val sb = StringBuilder()
                    if (arch == null) {
                        sb.append(" arch")
                    }
                    if (libraryName == null) {
                        sb.append(" libraryName")
                    }
                    if (buildID == null) {
                        sb.append(" buildId")
                    }
                    throw IllegalStateException(StringUtils.concatWith("Missing required properties:", sb))
                }
            }
            else -> {
                // Every kind other than 27 goes to the generic object parser.
                parsed = CrashReportParser.parseObject(jsonReader)
            }
        }
        return parsed
    }

    /**
     * Features are tested in a fixed order, so a device reporting both television and watch gives
     * tv. Automotive is tested only from API 23 and embedded only from API 26, and a device
     * matching none gives an empty string.
     */
    override fun extract(context: Context): String {
        val i = Build.VERSION.SDK_INT
        return if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
            "tv"
        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
            "watch"
        } else if (i >= 23 && context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
            "auto"
        } else {
            if (i < 26 || !context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                ""
            } else "embedded"
        }
    }

    override fun onCompleted(enabled: Boolean) {
        // Kinds 8, 9 and 10 and the else branch act only when enabled is true, and kind 7 writes a
        // value only on true. Kind 14 passes enabled straight through as the new indexer flag.
        when (this.kind) {
            7 -> {
                if (enabled) {
                    com.facebook.g_2.p = true
                } else {
                    val sdk = com.facebook.g_2.a
                }
            }
            8 -> {
                if (enabled) {
                    val collector = MetricsCollector.instance
                    // MetricsCollector.enabled is set before start, so it stays true if start
                    // throws; the throwable goes to ReflectionGuard.handle instead of leaving the
                    // callback.
                    if (!ReflectionGuard.isDisabled(MetricsCollector::class.java)) {
                        try {
                            MetricsCollector.enabled = true
                            MetricsCollector.instance.start()
                        } catch (e: Throwable) {
                            ReflectionGuard.handle(MetricsCollector::class.java, e)
                        }
                    }
                }
            }
            9 -> {
                if (enabled) {
                    val tag = GraphTag.tag
                    val category = LogCategory.APP_EVENTS
                    try {
                        val callback = GraphCallback()
                        // Builds a GET request for the cloudbridge_settings path appended to
                        // g_2.b(), with GraphCallback as its callback, then logs it and calls d()
                        // on it. Only JSONException is caught and logged with its stack trace;
                        // other exceptions leave the callback.
                        val request = com.facebook.h_2(
                            null,
                            com.facebook.g_2.b() + "/cloudbridge_settings", null, RequestMethod.GET, callback, 32
                        )
                        val printer = Logger.printer
                        Logger.Printer.log(category, tag, " \n\nCreating Graph Request: \n=============\n%s\n\n ", request)
                        request.d()
                    } catch (e: JSONException) {
                        val printer = Logger.printer
                        Logger.Printer.log(
                            category,
                            tag,
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            ErrorFormat.stackTrace(e)
                        )
                    }
                }
            }
            10 -> {
                if (enabled) {
                    val processor = RuleProcessor.instance
                    if (!ReflectionGuard.isDisabled(RuleProcessor::class.java)) {
                        try {
                            // The catch covers only the runInBackground call with SdkTask(4).
                            Utility.runInBackground(SdkTask(4))
                        } catch (e: Throwable) {
                            ReflectionGuard.handle(RuleProcessor::class.java, e)
                        }
                    }
                }
            }
            14 -> {
                if (enabled) {
                    val indexer = ViewIndexer.instance
                    if (!ReflectionGuard.isDisabled(ViewIndexer::class.java)) {
                        try {
                            // Both branches guard the same flag write and differ only in the
                            // value.
                            ViewIndexer.enabled.set(true)
                        } catch (e: Throwable) {
                            ReflectionGuard.handle(ViewIndexer::class.java, e)
                        }
                    }
                } else {
                    val indexer = ViewIndexer.instance
                    if (!ReflectionGuard.isDisabled(ViewIndexer::class.java)) {
                        try {
                            ViewIndexer.enabled.set(false)
                        } catch (e: Throwable) {
                            ReflectionGuard.handle(ViewIndexer::class.java, e)
                        }
                    }
                }
            }
            else -> {
                if (enabled) {
                    val started = Watchdog.started
                    val watchdogClass = Watchdog::class.java
                    // The class lock together with getAndSet keeps the check-and-schedule step
                    // from running twice when callbacks race.
                    synchronized(watchdogClass) {
                        if (!ReflectionGuard.isDisabled(watchdogClass)) {
                            try {
                                // Only the first call schedules the periodic task
                                if (!Watchdog.started.getAndSet(true)) {
                                    val sdk = com.facebook.g_2.a
                                    // prepare runs only when q_2.c() returns true; the scheduling
                                    // below does not depend on it.
                                    if (com.facebook.q_2.c()) {
                                        Watchdog.prepare()
                                    }
                                    val mode = WatchdogTimer.mode
                                    if (!ReflectionGuard.isDisabled(WatchdogTimer::class.java)) {
                                        try {
                                            // Fixed delay means the task runs at once and then 500
                                            // ms after each run finishes, so a run taking 300 ms
                                            // puts starts about 800 ms apart.
                                            WatchdogTimer.executor.scheduleWithFixedDelay(
                                                WatchdogTimer.task,
                                                0L,
                                                500L,
                                                TimeUnit.MILLISECONDS
                                            )
                                        } catch (e: Throwable) {
                                            ReflectionGuard.handle(WatchdogTimer::class.java, e)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                // A throwable from prepare also lands here after started was set
                                // to true, so later calls will not retry the setup.
                                ReflectionGuard.handle(watchdogClass, e)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun create(componentRegistrar: ComponentContainer): Any? {
        // Kinds 5, 11 and 22 delegate to their registrar factories. Any other kind returns
        // ExecutorsRegistrar.c.get() cast to ScheduledExecutorService, which throws
        // ClassCastException if the value is of another type.
        return when (this.kind) {
            5 -> TransportRegistrar.a(componentRegistrar)
            11 -> FirebasePerfRegistrar.a(componentRegistrar)
            22 -> FirebaseSessionsRegistrar.c(componentRegistrar)
            else -> {
                ExecutorsRegistrar.c.get() as ScheduledExecutorService
            }
        }
    }

    override fun onCanceled() {
    }

    override fun onComplete(task: Task<Any?>) {
        val sessionStartMillis = WebViewActivity.sessionStartMillis
    }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        // Acts only while no link is stored, so the first non-empty link is kept and later
        // callbacks leave it alone.
        val link = DeepLinkStore.link
        if (link == null || link.length == 0) {
            when (deepLinkResult.status) {
                DeepLinkResult.Status.FOUND -> {
                    val deepLink = deepLinkResult.deepLink
                    if (deepLink != null) {
                        try {
                            // The link parameter is used only when deepLinkValue is null; an empty
                            // deepLinkValue does not fall back to it.
                            var deepLinkValue = deepLink.deepLinkValue
                            if (deepLinkValue == null) {
                                deepLinkValue = deepLink.getStringValue("link")
                            }
                            if (deepLinkValue != null && deepLinkValue.length != 0) {
                                DeepLinkStore.save(deepLinkValue)
                            }
                            val params = DeepLinkBundleStore.params
                            // Reads the link back from DeepLinkStore instead of using
                            // deepLinkValue. If it is still null, the !! throws, the catch
                            // swallows it, and handled stays unchanged.
                            DeepLinkBundleStore.store(DeepLinkStore.link!!)
                            DeepLinkBundleStore.handled = true
                            return
                        } catch (exc: Exception) {
                            exc.message
                        }
                    }
                }
                DeepLinkResult.Status.NOT_FOUND -> {
                }
                DeepLinkResult.Status.ERROR -> {
                    // An error result returns without storing anything, and NOT_FOUND or a caught
                    // exception likewise leaves both stores as they were.
                    Objects.toString(deepLinkResult.error)
                    return
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
    }
}
