/*
 * Runs one of several unrelated deferred jobs, picked by an integer code given to the constructor
 * together with the object the job acts on. run switches on the code and casts target to the type
 * that case expects, so a code paired with the wrong object throws ClassCastException. Codes 0 to
 * 9 have their own cases; every other value, negative ones included, falls to the language
 * picker's scrim update. Code 8 is the longest path: it configures the target's sender state,
 * builds its application-info message, then drains its pending-event queue.
 */
package app.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import com.appsflyer.AFLogger;
import com.appsflyer.internal.AFa1tSDK;
import com.appsflyer.internal.AFd1wSDK;
import com.appsflyer.internal.AFg1hSDK;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.evlemex.activities.WebViewActivity;
import com.evlemex.customViews.LanguagePickerFlexView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import m.c0_2;
import tasks.PairedTaskRunner;

public final class DelayedTaskRunner implements Runnable {
    public final int taskType;
    public final Object target;

    public DelayedTaskRunner(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * Prepares the target's state in a fixed order: context and package name, flag and config
     * objects, the log source name, the transport, the application-info message, and last the
     * ready flag and the queue drain.
     */
    private void initPerformanceMonitoring() {
        g4.d_2 protoSender = (g4.d_2) this.target;
        i3.f_2 firebaseApp = protoSender.d;
        firebaseApp.a();
        protoSender.t = firebaseApp.a;
        protoSender.y = protoSender.t.getPackageName();
        protoSender.u = Y3.a_2.e();
        protoSender.v = new g4.c_2(protoSender.t, new h4.g_2(100L, 1L, TimeUnit.MINUTES));
        protoSender.w = X3.a_2.a();
        Object ignored = g4.a_2.d;
        O3.b_2<B1.i_2> transportFactory = protoSender.i;
        Y3.a_2 flagFactory = protoSender.u;
        flagFactory.getClass();
        Y3.f_2 previousLogSourceFlag = Y3.f_2.a;
        Y3.f_2 logSourceFlag;
        // The flag object is created lazily under the class lock, so concurrent callers share one
        // instance.
        synchronized (Y3.f_2.class) {
            if (Y3.f_2.a == null) {
                Y3.f_2.a = new Y3.f_2();
            }
            logSourceFlag = Y3.f_2.a;
        }
        logSourceFlag.getClass();
        // -1 is passed as the default; for example, -1 with no entry in the name map falls to the
        // d(...) lookup, and if that result's b() is false the name becomes FIREPERF.
        Long remoteConfigValueOrDefault = flagFactory.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L);
        remoteConfigValueOrDefault.getClass();
        Map<Long, String> logSourceNames = Y3.f_2.b;
        String str;
        if (logSourceNames.containsKey(remoteConfigValueOrDefault) && (str = logSourceNames.get(remoteConfigValueOrDefault)) != null) {
            // A name found in the map is also written to c under the LogSourceName key.
            flagFactory.c.f("com.google.firebase.perf.LogSourceName", str);
        } else {
            h4.e_2<String> firestoreLogSourceResult = flagFactory.d(logSourceFlag);
            if (firestoreLogSourceResult.b()) {
                str = firestoreLogSourceResult.a();
            } else {
                str = "FIREPERF";
            }
        }
        protoSender.r = new g4.a_2(transportFactory, str);
        protoSender.w.d(new WeakReference<>(g4.d_2.C));
        i4.c_2.a_2 newBuilder = i4.c_2.L();
        protoSender.x = newBuilder;
        firebaseApp = protoSender.d;
        firebaseApp.a();
        String appId = firebaseApp.c.b;
        newBuilder.r();
        i4.c_2.A(newBuilder.b, appId);
        com.google.protobuf.r_2.a_2 applicationInfoBuilder = i4.a_2.G();
        String str2 = protoSender.y;
        applicationInfoBuilder.r();
        i4.a_2.A((i4.a_2) applicationInfoBuilder.b, str2);
        applicationInfoBuilder.r();
        i4.a_2.B((i4.a_2) applicationInfoBuilder.b);
        Context context = protoSender.t;
        // The version name stays empty when the package lookup throws or yields null.
        String versionName = "";
        try {
            String packageVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (packageVersionName != null) {
                versionName = packageVersionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        applicationInfoBuilder.r();
        i4.a_2.C((i4.a_2) applicationInfoBuilder.b, versionName);
        newBuilder.r();
        i4.c_2.E(newBuilder.b, (i4.a_2) applicationInfoBuilder.p());
        // The flag is set before the drain; the loop polls until the queue is empty, skips null
        // results, and hands each element to executor s wrapped in a PairedTaskRunner with code
        // 14.
        protoSender.c.set(true);
        while (true) {
            ConcurrentLinkedQueue<g4.b_2> concurrentLinkedQueue = protoSender.b;
            if (!concurrentLinkedQueue.isEmpty()) {
                g4.b_2 pendingEvent = concurrentLinkedQueue.poll();
                if (pendingEvent != null) {
                    protoSender.s.execute(new PairedTaskRunner(14, protoSender, pendingEvent));
                }
            } else {
                return;
            }
        }
    }

    // Runs the task selected by taskType on target.
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                Long sessionStart = WebViewActivity.sessionStartMillis;
                ((WebViewActivity) this.target).loadCabinetPage();
                return;
            }
            case 1:
                androidx.activity.i_2.a((androidx.activity.i_2) this.target);
                return;
            case 2: {
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // z is set only here, so any run that finds it already set returns without
                // touching the trace builder.
                if (appStartTrace.z == null) {
                    appStartTrace.z = new h4.i_2();
                    i4.n_2.a_2 drawMetric = i4.n_2.T();
                    drawMetric.w("_experiment_onDrawFoQ");
                    drawMetric.u(appStartTrace.j().a);
                    drawMetric.v(appStartTrace.j().b(appStartTrace.z));
                    i4.n_2 drawTrace = drawMetric.p();
                    i4.n_2.a_2 traceBuilder = appStartTrace.d;
                    traceBuilder.s(drawTrace);
                    if (appStartTrace.i != null) {
                        i4.n_2.a_2 classLoadMetric = i4.n_2.T();
                        classLoadMetric.w("_experiment_procStart_to_classLoad");
                        classLoadMetric.u(appStartTrace.j().a);
                        classLoadMetric.v(appStartTrace.j().b(appStartTrace.h()));
                        traceBuilder.s(classLoadMetric.p());
                    }
                    // The foreground attribute is stored as the string true or false, and the
                    // builder gets the draw count and the session before l() receives it.
                    String str = appStartTrace.E ? "true" : "false";
                    traceBuilder.r();
                    i4.n_2.E(traceBuilder.b).put("systemDeterminedForeground", str);
                    traceBuilder.t("onDrawCount", appStartTrace.C);
                    i4.l_2 perfSession = appStartTrace.A.a();
                    traceBuilder.r();
                    i4.n_2.F(traceBuilder.b, perfSession);
                    appStartTrace.l(traceBuilder);
                    return;
                }
                return;
            }
            case 3:
                // Cases 3 to 5 forward the target to static methods of the AppsFlyer SDK.
                AFLogger.a((AFg1hSDK[]) this.target);
                return;
            case 4:
                AFa1tSDK.a((AFa1tSDK) this.target);
                return;
            case 5:
                AFd1wSDK.c((AFd1wSDK) this.target);
                return;
            case 6: {
                com.google.firebase.messaging.D_2 queue = (com.google.firebase.messaging.D_2) this.target;
                // Locking on the collection being written keeps it from changing during the loop;
                // each item is followed by separator c, so items a and b with a comma separator
                // give a,b, with a trailing comma, and commit writes synchronously on this task's
                // thread.
                synchronized (queue.d) {
                    SharedPreferences.Editor editor = queue.a.edit();
                    String key = queue.b;
                    StringBuilder builder = new StringBuilder();
                    for (String item : queue.d) {
                        builder.append(item);
                        builder.append(queue.c);
                    }
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            }
            case 7:
                // On API 33 and later the locale work runs only while the holder service's enabled
                // setting is not 1; the setting is written as 1 at the end, so a later run that
                // reads 1 skips the block.
                if (Build.VERSION.SDK_INT >= 33) {
                    Context context = (Context) this.target;
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        M.h_2 storedLocales;
                        resolved: {
                            // When M.a_2.c() is true, the first live delegate with a context
                            // decides: if its locale service is null the loop breaks and M.h_2.b
                            // is used without trying further delegates.
                            if (M.a_2.c()) {
                                s.b_2<WeakReference<g.h_2>> delegates = g.h_2.i;
                                s.e_2 delegateIterator = delegates.new a_2();
                                while (true) {
                                    Object systemService;
                                    if (delegateIterator.hasNext()) {
                                        g.h_2 delegate = (g.h_2) ((WeakReference) delegateIterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = delegate.e();
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    if (systemService != null) {
                                        LocaleList localeList = g.h_2.b_2.a(systemService);
                                        storedLocales = new M.h_2(new M.m_2(localeList));
                                        break resolved;
                                    }
                                    break;
                                }
                                storedLocales = M.h_2.b;
                            } else {
                                // Otherwise the stored value g.h_2.c is used, or M.h_2.b when it
                                // is null.
                                storedLocales = g.h_2.c;
                                if (storedLocales == null) {
                                    storedLocales = M.h_2.b;
                                }
                            }
                        }
                        // Only an empty list leads to reading tags through g.s_2.b and applying
                        // them via the locale service.
                        if (storedLocales.a.isEmpty()) {
                            String localeTags = g.s_2.b(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                g.h_2.b_2.b(systemService, g.h_2.a_2.a(localeTags));
                            }
                        }
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Reached whatever the API level, including when the locale block is skipped.
                g.h_2.f_4 = true;
                return;
            case 8:
                // Code 8 runs the sender setup above on whichever thread runs this task.
                initPerformanceMonitoring();
                return;
            case 9:
                ((c0_2) this.target).a();
                return;
            default: {
                int i = LanguagePickerFlexView.ZERO;
                ((LanguagePickerFlexView) this.target).updateScrims();
                return;
            }
        }
    }
}
