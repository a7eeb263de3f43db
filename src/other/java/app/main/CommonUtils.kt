/*
 * Standalone helpers: integer clamping, a placeholder formatter that tolerates failing arguments,
 * a factory for a preferences DataStore delegate, a null-tolerant neighbor lookup and a
 * Crashlytics hook that at most logs at debug level. They share no state, and each can be called
 * on its own.
 */
package app.main

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The min check comes first, so when min exceeds max a low value returns min. For example,
 * clamp(5, 10, 0) gives 10.
 */
fun clamp(value: Int, min: Int, max: Int): Int {
    if (value < min) {
        return min
    }
    if (value > max) {
        return max
    }
    return value
}

// Replaces each "%s" with the next argument; arguments left over are appended in brackets.
fun lenientFormat(template: String, vararg args: Any?): String {
    // Works on a copy, so the string replacements never write into args.
    val values = Array<Any?>(args.size) { args[it] }
    for (index in values.indices) {
        val value = values[index]
        values[index] = if (value == null) {
            "null"
        } else {
            // A toString that throws is replaced by the class name and identity hash in angle
            // brackets, and a warning is logged, so formatting itself never fails.
            try {
                value.toString()
            } catch (e: Exception) {
                val objectToString =
                    value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                "<" + objectToString + " threw " + e.javaClass.name + ">"
            }
        }
    }
    // Reserves about 16 characters per argument on top of the template.
    val builder = StringBuilder(template.length + 16 * values.size)
    var templateStart = 0
    var index = 0
    // For example, ("a=%s b=%s", 1) gives "a=1 b=%s". ("x=%s", 1, 2, 3) fills one placeholder,
    // finds no more and gives "x=1 [2, 3]".
    while (index < values.size) {
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }
        builder.append(template, templateStart, placeholderStart)
        builder.append(values[index])
        templateStart = placeholderStart + 2
        index++
    }
    builder.append(template, templateStart, template.length)
    if (index < values.size) {
        builder.append(" [")
        builder.append(values[index])
        for (rest in index + 1 until values.size) {
            builder.append(", ")
            builder.append(values[rest])
        }
        builder.append(']')
    }
    return builder.toString()
}

/**
 * Migrations are always empty. Each call builds its own scope on Dispatchers.IO with a
 * SupervisorJob, so one failed child job does not cancel the scope.
 */
fun createPreferencesDataStore(
    name: String,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
): ReadOnlyProperty<Context, DataStore<Preferences>> =
    preferencesDataStore(
        name = name,
        corruptionHandler = corruptionHandler,
        produceMigrations = { listOf() },
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    )

/**
 * A null node yields an empty list, so callers can iterate without a null check.
 */
fun neighborsOf(node: L6.b_2?): Iterable<*> = node?.n() ?: emptyList<Any?>()

fun logCrashlyticsEvent(params: Bundle) {
    // Writes at most one debug line, and only when the tag is loggable at DEBUG. params is not
    // read.
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
        Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
    }
}
