/*
 * Provides mostly stateless static helpers: null and state checks that throw with formatted
 * messages, escaping of a byte string into printable escaped text, Context unwrapping, and
 * conversion of a coroutine Deferred into a SafeFuture driven by a Completer. The instance itself
 * serves as a ComponentFactory that delegates to the analytics connector registrar.
 */
package app.main

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.datastore.preferences.protobuf.g_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import components.ComponentContainer
import components.ComponentFactory
import contracts.Marker
import coroutines.Deferred
import deferred.DeferredCompletionHandler
import deferred.DeferredFutureTag
import futures.Completer
import futures.SafeFuture

class Utils : Marker, ComponentFactory<Any?> {
    companion object {
        @JvmField
        var primaryInstance: Utils? = null
        const val ZERO_C = 0
        @JvmField
        var secondaryInstance: Utils? = null
        const val ZERO_B = 0
        const val ZERO_A = 0

        @JvmStatic
        fun asListenableFuture(deferred: Deferred<*>): SafeFuture<Any?> {
            // Completer and future are linked both ways before the handler that receives the
            // completer is registered. The tag becomes the fixed label only after registration
            // succeeds. If registration throws, the future is failed through its delegate and the
            // exception does not propagate.
            val completer = Completer<Any?>()
            val future = SafeFuture<Any?>(completer)
            completer.future = future
            completer.tag = DeferredFutureTag::class.java
            try {
                deferred.invokeOnCompletion(DeferredCompletionHandler(completer, deferred))
                completer.tag = "Deferred.asListenableFuture"
            } catch (t: Exception) {
                future.delegate.setException(t)
            }
            return future
        }

        @JvmStatic
        fun checkNotNullElements(count: Int, elements: Array<Any?>) {
            // Checks only the first count slots, so later nulls pass, and a count larger than the
            // array throws ArrayIndexOutOfBoundsException. A null at index 2 yields the message at
            // index 2.
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException(
                        StringBuilder(20).append("at index ").append(index).toString()
                    )
                }
            }
        }

        @JvmStatic
        fun checkNotNullReturn(obj: Any?) {
            if (obj == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * The message is formatted only when the condition fails.
         */
        @JvmStatic
        fun checkState(condition: Boolean, format: String, vararg args: Any?) {
            if (!condition) {
                throw IllegalStateException(String.format(format, *args))
            }
        }

        @JvmStatic
        fun escapeBytes(byteString: g_2): String {
            val sb = StringBuilder(byteString.size())
            var i = 0
            while (i < byteString.size()) {
                val byteAt = byteString.c(i)
                // The three bytes tested first are written as a backslash plus the byte, as the
                // appended strings show. Bytes 7 to 13 map to letter escapes, bytes 32 to 126 pass
                // through unchanged, and all others fall to octal.
                if (byteAt.toInt() != 34) {
                    if (byteAt.toInt() != 39) {
                        if (byteAt.toInt() != 92) {
                            when (byteAt.toInt()) {
                                7 -> sb.append("\\a")
                                8 -> sb.append("\\b")
                                9 -> sb.append("\\t")
                                10 -> sb.append("\\n")
                                11 -> sb.append("\\v")
                                12 -> sb.append("\\f")
                                13 -> sb.append("\\r")
                                // Non-printable bytes are written as a three-digit octal escape
                                else -> if (byteAt.toInt() < 32 || byteAt.toInt() > 126) {
                                    // The digits come from bits 6-7, 3-5 and 0-2 of the byte, so 1
                                    // gives \001 and 127 gives \177.
                                    sb.append('\\')
                                    sb.append(((byteAt.toInt() ushr 6 and 3) + 48).toChar())
                                    sb.append(((byteAt.toInt() ushr 3 and 7) + 48).toChar())
                                    sb.append(((byteAt.toInt() and 7) + 48).toChar())
                                } else {
                                    sb.append(byteAt.toInt().toChar())
                                }
                            }
                        } else {
                            sb.append("\\\\")
                        }
                    } else {
                        sb.append("\\'")
                    }
                } else {
                    sb.append("\\\"")
                }
                i++
            }
            return sb.toString()
        }

        @JvmStatic
        fun findApplication(context: Context?): Application {
            // Tests the context itself first and then each baseContext down the wrapper chain. A
            // null context, or a chain that ends without an Application, throws
            // IllegalStateException naming the context.
            if (context is Application) {
                return context
            }
            var unwrapped = context
            while (unwrapped is ContextWrapper) {
                unwrapped = unwrapped.baseContext
                if (unwrapped is Application) {
                    val app = unwrapped as Application
                    return app
                }
            }
            throw IllegalStateException("Could not find an Application in the given context: $context")
        }

        @JvmStatic
        fun performanceConsoleUrl(projectId: String, packageName: String): String {
            // The inputs are concatenated as given, with no encoding.
            return "https://console.firebase.google.com/project/" + projectId + "/performance/app/android:" + packageName
        }

        @JvmStatic
        fun toEnumValue(i: Int): Int {
            // Maps 0, 1 and 2 to 1, 2 and 3; any other input, such as 5 or -1, falls back to 1,
            // the same as 0.
            for (value in intArrayOf(1, 2, 3)) {
                if (value - 1 == i) {
                    return value
                }
            }
            return 1
        }
    }

    override fun create(container: ComponentContainer): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }
}
