/*
 * Implements several unrelated callback interfaces in one class, and each override casts the
 * single target to the type its callback needs, so a target of the wrong type fails with a
 * ClassCastException. The callbacks grant a stored permission request, register a Crashlytics
 * listener on an analytics connector, finish an activity with a result, create a Firebase
 * Performance component, pass on an intent, run a Firebase Messaging success check, and act as two
 * task continuations.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.L
import com.google.firebase.perf.FirebasePerfRegistrar
import com.evlemex.activities.WebViewActivity
import java.util.ArrayList

/** Shared callback implementation; [target] is the object each callback acts on. */
class CallbackAdapter(val target: Any?) : androidx.activity.result.b_2,
    p3.d_2,
    S.d_2,
    OnSuccessListener<Any?>,
    OnCompleteListener<Any?>,
    j1.D_2.c_2,
    SuccessContinuation<Any?, com.google.firebase.remoteconfig.internal.c_2.a_2>,
    O3.a_2.a_3,
    Continuation<Any?, Any?>
{
    override fun a(o: Any?) {
        val granted = o as Boolean
        // A false result leaves everything untouched. A grant happens only when the permissions
        // and the request are both non-null, and both are then cleared so the request cannot be
        // granted twice.
        if (granted) {
            val activity = target as WebViewActivity
            activity.pendingPermissions?.let { perms ->
                activity.pendingPermissionRequest?.let { request ->
                    request.grant(perms)
                    activity.pendingPermissionRequest = null
                    activity.pendingPermissions = null
                }
            }
        }
    }

    override fun b(provider: O3.b_2) {
        val analyticsProxy = target as r3.a_2
        val logger = s3.e_2.a
        logger.b("AnalyticsConnector now available.")
        val connector = provider.get() as m3.a_2
        val eventLogger = t3.e_2(connector)
        val listener = C4.h_2()
        // Register under the Crashlytics origin first, then fall back to the legacy one
        var handle = connector.f("clx", listener)
        // A null handle means registration failed. The "crash" attempt runs only in that case, and
        // its warning is logged only if that attempt returns a handle.
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            handle = connector.f("crash", listener)
            if (handle != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        if (handle != null) {
            logger.b("Registered Firebase Analytics listener.")
            val receiver = t3.d_2()
            val blockingLogger = t3.c_2(eventLogger)
            // Locking the proxy makes handing each listed handler to the receiver and setting both
            // fields a single step for other code that locks the same proxy.
            synchronized(analyticsProxy) {
                for (handler in analyticsProxy.c as ArrayList<u3.a_2>) {
                    receiver.a(handler)
                }
                listener.b = receiver
                listener.a = blockingLogger
                analyticsProxy.b = receiver
                analyticsProxy.a = blockingLogger
            }
            return
        }
        logger.d("Could not register Firebase Analytics listener; a listener is already registered.", null)
    }

    override fun c(bundle: Bundle?, error: P0.j_2?) {
        val launcher = target as j1.g_2
        // Nothing happens if w() returns null. Otherwise the result is RESULT_OK only when error
        // is null, and it carries an intent built from the original intent, the bundle and the
        // error.
        val activity = launcher.w() ?: return
        val intent = activity.intent
        activity.setResult(
            if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            j1.s_2.e(intent, bundle, error)
        )
        activity.finish()
    }

    override fun g(container: p3.r_2?): Any {
        return FirebasePerfRegistrar.b(target as p3.q_2, container)
    }

    /**
     * The task's outcome is not checked, so the intent is passed on after both success and
     * failure.
     */
    override fun onComplete(task: Task<Any?>) {
        val incomingIntent = target as Intent
        L.b(incomingIntent)
    }

    override fun onSuccess(o: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = o as com.google.firebase.messaging.J_2
        // h(0L) runs only when f.b() is true, h.a() is non-null, and the g flag, read under the
        // subscriber's lock, is false.
        if (messaging.f.b() && subscriber.h.a() != null) {
            val syncing = synchronized(subscriber) {
                subscriber.g
            }
            if (!syncing) {
                subscriber.h(0L)
            }
        }
    }

    /**
     * Ignores its input and returns an already-completed task that holds the target.
     */
    override fun then(o: Any?): Task<com.google.firebase.remoteconfig.internal.c_2.a_2> {
        return Tasks.forResult(target as com.google.firebase.remoteconfig.internal.c_2.a_2)
    }

    /**
     * Ignores the finished task, and an exception from call() fails the task that this
     * continuation produces.
     */
    override fun then(task: Task<Any?>): Any? {
        val callable = target as v3.m_2
        return callable.call()
    }
}
