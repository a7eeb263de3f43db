/*
 * Runs one of several unrelated short tasks, chosen by kind, for code that posts a Runnable. The
 * tasks are clearing back-press flags, recreating an activity, finishing a font load, recording an
 * app-start metric, collecting view texts, starting a one-thread executor, or handing over marked
 * data. All logic sits in the switch in run(), where each branch casts target to its own type. The
 * secondary constructor fixes kind 3. Kind 7 and the default branch read their target's shared
 * fields only inside synchronized blocks.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.appcompat.widget.Toolbar
import com.appsflyer.internal.AFj1mSDK
import com.google.firebase.perf.metrics.AppStartTrace
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs one action chosen by kind. target must be the type that kind casts to, or run() throws
 * ClassCastException.
 */
class DispatchRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * first and second are not kept. This constructor always selects kind 3.
     */
    constructor(target: com.facebook.h_2.b_2, first: Long, second: Long) : this(target, 3)

    override fun run() {
        // Values 0 to 13 each have their own branch; any other value, negative ones included,
        // takes the else branch.
        when (kind){
            // Runs 2000 ms after the first back press so a later press shows the toast again
            // instead of leaving.
            0 -> (target as MainActivity).backPressedOnce = false

            // Kind 1 clears the same flag as kind 0, on WebViewActivity instead.
            1 -> (target as WebViewActivity).backPressedOnce = false

            2 -> {
                with(target as Activity){
                    // An activity that is already finishing is neither recreated nor touched.
                    if (!isFinishing) {
                        val api = Build.VERSION.SDK_INT
                        // From API 28 on, plain recreate() is used directly.
                        if (api >= 28) {
                            recreate()
                        } else {
                            // True only on API 26 and 27; there mSetRequestedOrientation.invoke
                            // takes the place of recreate() on the main path.
                            val nativeIsInMultiWindowMode = api == 26 || api == 27
                            val mSetRequestedOrientation = E.e_2.f

                            // return@loop leaves only this labelled block and reaches the fallback
                            // recreate(), while the plain return further down leaves run()
                            // altogether.
                            run loop@ {
                                // On API 26 and 27 this path needs E.e_2.f to be non-null. On
                                // other levels it does not.
                                if (!nativeIsInMultiWindowMode || mSetRequestedOrientation != null) {
                                    // When both E.e_2.e and E.e_2.d are null, the whole block is
                                    // skipped and the fallback runs.
                                    if (E.e_2.e != null || E.e_2.d != null) {
                                        try {
                                            // A null from either lookup leaves the block and
                                            // reaches the plain recreate() below.
                                            val mActivity = E.e_2.c.get(this)?: return@loop
                                            val mCurrentContext = E.e_2.b.get(this)?: return@loop
                                            val appContext = this.application
                                            // The callbacks object is registered on the
                                            // application before recreate() or invoke. The same
                                            // object goes into both posted tasks: E.b_2 together
                                            // with mActivity, and E.c_2 together with appContext.
                                            val injectingActivityLifecycleCallbacks =
                                                E.e_2.a_2(this)
                                            appContext.registerActivityLifecycleCallbacks(
                                                injectingActivityLifecycleCallbacks
                                            )
                                            val sMainHandler = E.e_2.g
                                            sMainHandler.post(
                                                E.b_2(
                                                    injectingActivityLifecycleCallbacks,
                                                    mActivity
                                                )
                                            )
                                            try {
                                                if (nativeIsInMultiWindowMode) {
                                                    mSetRequestedOrientation.invoke(mCurrentContext, mActivity, null, null, 0, false, null, null, false, false)
                                                } else {
                                                    recreate()
                                                }
                                            } finally {
                                                // Posted in finally so it runs even when invoke or
                                                // recreate() throws.
                                                sMainHandler.post(
                                                    E.c_2(
                                                        appContext,
                                                        injectingActivityLifecycleCallbacks
                                                    )
                                                )
                                            }
                                            // Returns so the fallback recreate() runs only when
                                            // this path is skipped or throws.
                                            return
                                        } catch (throwable: Throwable) {
                                            // Ignore exceptions here, the plain recreate() below is used instead
                                        }
                                    }
                                }
                            }
                            recreate() // Fallback to recreate()
                        }
                    }
                }
            }

            3 -> (target as com.facebook.h_2.e_2).b()

            4 -> (target as P3.c_2).d()

            5 -> (target as V5.d_2).b = false

            6 -> (target as X2.d_2).t(true)

            7 -> {
                // Kind 7 produces data for the loader and delivers either the result or the
                // failure through loader.h, then calls loader.b() in both cases.
                val loader = target as androidx.emoji2.text.l_2.b_2
                synchronized(loader.d) {
                    // Nothing is loaded when loader.h is already null.
                    if (loader.h == null) {
                        // This return leaves run() itself. synchronized is an inline function, so
                        // the lock is released on the way out, and loader.b() is not called on
                        // this path.
                        return
                    }
                }
                try {
                    val fontInfo = loader.d()
                    val resultCode = fontInfo.e
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any result other than 0 goes to the catch below and is reported through
                    // loader.h.a.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // metadata is the value of the inner try: the androidx.emoji2.text.m_2 built
                    // from typeface and the converted buffer.
                    val metadata = try {
                        M.n_2.a_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = I.e_2.a.b(loader.a, arrayOf(fontInfo), 0)
                        val buffer = I.l_2.e(loader.a, fontInfo.a)
                        // A null typeface or a null buffer fails the load with this message, which
                        // loader.h.a then receives.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        // Each a() call is paired with b() in its own finally, so the pairs stay
                        // balanced on failure.
                        try {
                            M.n_2.a_2.a("EmojiCompat.MetadataRepo.create")
                            androidx.emoji2.text.m_2(typeface, a4.b_2.o(buffer))
                        } finally {
                            M.n_2.a_2.b()
                        }
                    } finally {
                        M.n_2.a_2.b()
                    }
                    // loader.h is read again under the lock because it may have become null during
                    // loading.
                    synchronized(loader.d) {
                        loader.h?.b(metadata)
                    }
                    // loader.b() runs after both success and failure.
                    loader.b()
                } catch (throwable: Throwable) {
                    // The failure path also reads loader.h under the lock, so the error is dropped
                    // when loader.h has been cleared in the meantime.
                    synchronized(loader.d) {
                        loader.h?.a(throwable)
                    }
                    loader.b()
                }
            }

            8 -> {
                val trace = target as AppStartTrace
                // Only the first run records y. Later runs change nothing.
                if (trace.y == null) {
                    trace.y = h4.i_2()
                    // The metric is named _experiment_preDrawFoQ and built from trace.j() and the
                    // newly set trace.y. It is then added to trace.d before that builder is handed
                    // to trace.l.
                    val metricBuilder = i4.n_2.T()
                    metricBuilder.w("_experiment_preDrawFoQ")
                    metricBuilder.u(trace.j().a)
                    metricBuilder.v(trace.j().b(trace.y))
                    val metric = metricBuilder.p()
                    val traceBuilder = trace.d
                    traceBuilder.s(metric)
                    trace.l(traceBuilder)
                }
            }

            9 -> AFj1mSDK.b(target as AFj1mSDK)

            10 -> (target as com.google.android.material.timepicker.c_2).k()

            11 -> {
                // Kind 11 runs only when o1.a_2.b(g1.f_2::class.java) returns false; it then walks
                // the views under the root of the activity held in indexer.a.
                val indexer = target as g1.f_2
                if (!o1.a_2.b(g1.f_2::class.java)) {
                    try {
                        // The inner catch swallows every Exception, so only other throwables reach
                        // o1.a_2.a.
                        try {
                            // indexer.a.get() is read twice and either result may be null; both
                            // are checked before any view is walked.
                            val rootView = c1.f_2.a(indexer.a.get())
                            val activity = indexer.a.get()
                            if (rootView != null && activity != null) {
                                for (view in g1.c_2.a(rootView)) {
                                    // Views for which U0.d_2.b returns true are passed over.
                                    if (U0.d_2.b(view)) {
                                        continue
                                    }
                                    val textToSend = g1.c_2.d(view)
                                    // Only texts of 1 to 300 characters are passed on.
                                    if (textToSend.length > 0 && textToSend.length <= 300) {
                                        // textToSend only gates this call; what is passed on is
                                        // the view, the root view and the activity's
                                        // localClassName.
                                        g1.g_2.a_2.b(view, rootView, activity.localClassName)
                                    }
                                }
                            }
                        } catch (exception: Exception) {
                        }
                    } catch (throwable: Throwable) {
                        o1.a_2.a(g1.f_2::class.java, throwable)
                    }
                }
            }

            12 -> (target as Toolbar).p()

            // A new executor is built on every run. With 0 core threads and 0 keep-alive, its
            // single thread ends once the task finishes.
            13 -> ThreadPoolExecutor(
                0,
                1,
                0,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue()
            ).execute(C2.c_2(target as Context, 16))

            else -> {
                // Any kind not matched above, such as 14 or -1, lands here and casts target to
                // x3.m_2.a_2.
                val keysMap = target as x3.m_2.a_2
                // keysMap.b is set to null first, whether or not marked data is found.
                keysMap.b.set(null)

                // The mark is read and cleared under the same lock, so marked data is taken at
                // most once. h() then runs outside the lock.
                val events = synchronized(keysMap) {
                    if (keysMap.a.isMarked) {
                        val marked = keysMap.a.reference.a()
                        // The reference stays as it is; only the mark is cleared, after
                        // reference.a() has produced the events.
                        keysMap.a.set(keysMap.a.reference, false)
                        marked
                    } else {
                        null
                    }
                }
                // Null means nothing was marked, or another run already took it; in that case h()
                // is not called.
                if (events != null) {
                    val metadata = keysMap.`this$0`
                    metadata.a.h(metadata.c, events, keysMap.c)
                }

            }
        }
    }
}
