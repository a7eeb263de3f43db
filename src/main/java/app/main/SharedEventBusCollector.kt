/*
 * Feeds load events from the shared event bus into the web view activity while it is at least
 * started. Each start makes a new collection job. Its handler schedules the initial load through
 * the activity when the native launcher is enabled, and otherwise once through a delayed task.
 */
package app.main

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.DeepLinkStore
import app.bus.SharedEventBus
import app.event.AppEvent
import com.evlemex.activities.WebViewActivity
import kotlinx.coroutines.flow.FlowCollector

class SharedEventBusCollector(val activity: WebViewActivity) {
    suspend fun collect() {
        val lifecycle = activity.lifecycle
        // repeatOnLifecycle cancels collection below STARTED, relaunches it on each return to
        // STARTED, and suspends until the lifecycle is destroyed.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { EventCollectJob(activity).collect() }
    }

    class EventCollectJob(val activity: WebViewActivity) {
        suspend fun collect() {
            val store = SharedEventBus.events
            val handler = EventHandler(activity)
            store.collect(handler)
        }

        class EventHandler(val activity: WebViewActivity) : FlowCollector<Any?> {
            override suspend fun emit(event: Any?) {
                if (event is AppEvent.LoadEvent) {
                    val isNewIntent = event.isNewIntent
                    if (activity.nativeLauncherEnabled) {
                        if (DeepLinkStore.hasPendingDeepLink) {
                            // The flag is cleared first so that one pending deep link causes just
                            // one stop-and-reload.
                            DeepLinkStore.hasPendingDeepLink = false
                            activity.mWebView.stopLoading()
                            activity.scheduleInitialLoad(false, false)
                        } else if (isNewIntent) {
                            activity.scheduleInitialLoad(false, false)
                        } else {
                            activity.scheduleInitialLoad(true, true)
                        }
                    } else {
                        if (!activity.initialLoadScheduled) {
                            // The flag is set before posting so that later events cannot queue a
                            // second task, and nothing here resets it.
                            activity.initialLoadScheduled = true
                            Handler(Looper.getMainLooper()).postDelayed(
                                WebViewTask(activity, 1),
                                1000L,
                            )
                        }
                    }
                }
            }
        }
    }
}
