/*
 * Task callbacks for Firebase Remote Config, Crashlytics error reporting and a Play Core dialog
 * flow. Owner and argument are cast per callback, so each handler must be built with the objects
 * its kind expects. As a continuation, kind 1 records a fetch outcome, and any other kind finishes
 * a real-time Remote Config connection attempt by closing the connection and then either calling
 * h() or reporting an HTTP error.
 */
package app.main

import android.content.Intent
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.evlemex.activities.WebViewActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date

/**
 * Task callbacks; [kind] selects which continuation [then] runs.
 */
class TaskHandler(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : Continuation<Any?, Any?>, OnCompleteListener<Any?>, OnFailureListener {

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            1 -> return recordFetchResult(task)
            else -> {
                val httpUrlConnection = owner as com.google.firebase.remoteconfig.internal.e_2
                val connectivityTask = argument as Task<HttpURLConnection>
                var connection: HttpURLConnection? = null
                var status: Int? = null
                try {
                    // A failed connectivity task becomes an IOException, so it takes the same
                    // logged path as a network error and status stays null.
                    if (!connectivityTask.isSuccessful) {
                        throw IOException(
                            connectivityTask.exception
                        )
                    }
                    httpUrlConnection.i(true)
                    connection = connectivityTask.result
                    status = connection.responseCode
                    // Only a 200 response sets c to 8 under the handler's lock and goes on to
                    // k(connection).c(). Every other status is handled in the finally block.
                    if (status == 200) {
                        synchronized(httpUrlConnection) {
                            httpUrlConnection.c = 8
                        }
                        httpUrlConnection.o.e(0, com.google.firebase.remoteconfig.internal.d_2.f)
                        httpUrlConnection.k(connection).c()
                    }
                } catch (e: IOException) {
                    Log.d(
                        "FirebaseRemoteConfig",
                        "Exception connecting to real-time RC backend. Retrying the connection...",
                        e
                    )
                } finally {
                    // Always close the stream, then either schedule a retry or report the error
                    com.google.firebase.remoteconfig.internal.e_2.b(connection)
                    httpUrlConnection.i(false)
                    // A null status means no response code was read, and it counts as retryable;
                    // otherwise d(status) decides. Example: an IOException thrown while reading
                    // responseCode leaves status null, so l(now) and then h() are called.
                    val retryable = status == null || com.google.firebase.remoteconfig.internal.e_2.d(status)
                    if (retryable) {
                        httpUrlConnection.l(
                            Date(
                                System.currentTimeMillis()
                            )
                        )
                    }
                    // A 200 or retryable status ends in h(), and any other status becomes an error
                    // passed to g. Example: a 404 that d rejects gets the text ending "HTTP status
                    // code: 404".
                    if (retryable || status == 200) {
                        httpUrlConnection.h()
                    } else {
                        val format = "Unable to connect to the server. Try again in a few " +
                                "minutes. HTTP status code: %d"
                        val str = String.format(format, status)
                        val message = if (status == 403) {
                            // connection is non-null here because status was read from it.
                            com.google.firebase.remoteconfig.internal.e_2.f(connection!!.errorStream)
                        } else {
                            str
                        }
                        httpUrlConnection.g(k4.h_2(status!!, 0, message))
                    }
                }
                // Unless something other than an IOException is thrown, the result is a successful
                // task that holds null.
                return Tasks.forResult(null)
            }
        }
    }

    /**
     * A successful task writes last_fetch_status -1 and the date's millis under metadata.b's lock.
     * A failure calls g() for a k4.g_2 exception and f() for any other, and a failure with no
     * exception changes nothing.
     */
    private fun recordFetchResult(task: Task<Any?>): Any {
        val configFetchHandler = owner as com.google.firebase.remoteconfig.internal.c_2
        val date = argument as Date
        if (task.isSuccessful) {
            val metadata = configFetchHandler.g
            synchronized(metadata.b) {
                metadata.a.edit()
                    .putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", date.time)
                    .apply()
            }
            return task
        }
        val exception = task.exception ?: return task

        if (exception is k4.g_2) {
            configFetchHandler.g.g()
        } else {
            configFetchHandler.g.f()
        }
        return task
    }

    override fun onComplete(task: Task<Any?>) {
        // A failure with a null exception is ignored. Otherwise a missing r3.b_2 component throws
        // a NullPointerException.
        if (!task.isSuccessful) {
            task.exception?.let { exception ->
                val registrar = i3.f_2.c().b(r3.b_2::class.java)
                    ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
                val controller2 = registrar.a
                controller2.o.a.a(Q0.h_2(12, controller2, exception))
            }
        } else {
            val updateInfo = task.result as a3.b_2
            val updateManager = owner as a3.f_2
            val continuation: Task<Any?>
            // When b() is true nothing is launched and the follow-up task is already complete.
            // Otherwise the follow-up is the task of the source handed to the result receiver.
            if (updateInfo.b()) {
                continuation = Tasks.forResult(null)
            } else {
                val appUpdateChecker = argument as WebViewActivity
                val intent = Intent(appUpdateChecker, PlayCoreDialogWrapperActivity::class.java)
                intent.putExtra("confirmation_intent", updateInfo.a())
                intent.putExtra(
                    "window_flags",
                    appUpdateChecker.window.decorView.windowSystemUiVisibility
                )
                val source = TaskCompletionSource<Any?>()
                val handler = updateManager.b
                intent.putExtra("result_receiver", a3.e_2(handler, source))
                appUpdateChecker.startActivity(intent)
                continuation = source.task
            }
            continuation.addOnCompleteListener(TaskCompleteListener(1))
        }
    }

    override fun onFailure(exe: Exception) {
        // The exception itself is not used, and only owner, argument, false and null are passed
        // on.
        q5.b_2.a(owner as kotlin.jvm.internal.C_2, argument as Q7.r_2, false, null)
    }
}
