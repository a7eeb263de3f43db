/*
 * Collects flows on the main thread only while a lifecycle is at least STARTED, in Fragment,
 * LifecycleOwner and Function2 forms. Every form ends in one of two launches, and both wrap the
 * collector in FunctionCollectorAdapter. The fragment form launches in the view lifecycle scope
 * but repeats on the fragment's own lifecycle. The owner form launches and repeats on the owner's
 * lifecycle.
 */
package nornelix

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * For a collector written as a Function2 of the value and its continuation (the form a compiled
 * suspend lambda takes).
 */
@JvmName("observeFragmentFlowWith")
fun <T> observeFragmentFlow(fragment: Fragment, flow: Flow<T>, collector: Function2<T, Continuation<Unit>, Any?>) =
    fragment.observeFragmentFlow(flow) { value -> suspendCoroutineUninterceptedOrReturn<Unit> { collector.invoke(value, it) } }

/**
 * A suspend (T) -> Unit parameter compiles to the same Function2 type as the overload above, so
 * the two need different JVM names; taking the fragment as a parameter also lets Java call it.
 */
@JvmName("observeFragmentFlowOf")
fun <T> observeFragmentFlow(fragment: Fragment, flow: Flow<T>, collect: suspend (T) -> Unit) =
    fragment.observeFragmentFlow(flow, collect)

/**
 * Must be called once the view exists, as in onViewCreated. Each call starts a separate
 * collection, so calling it twice for one flow delivers every value twice.
 */
fun <T> Fragment.observeFragmentFlow(
    flow: Flow<T>,
    onCollect: suspend (T) -> Unit
) {
    // This throws if the fragment has no view yet, and the launch is cancelled when the view is
    // destroyed.
    val viewLifecycleOwner = this.viewLifecycleOwner

    viewLifecycleOwner.lifecycleScope.launch {
        // Repeats on the fragment's own lifecycle, inside the view lifecycle scope
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Collection runs on the main thread, stops below STARTED and restarts each time the
            // lifecycle reaches STARTED again.
            withContext(Dispatchers.Main.immediate) {
                flow.collect(
                    FunctionCollectorAdapter<T>(onCollect)
                )
            }
        }
    }
}

/**
 * Launches in the owner's own scope, so collection lasts until the owner is destroyed, pausing
 * whenever the lifecycle is below STARTED.
 */
fun <T> observeOwnerFlow(
    owner: LifecycleOwner,
    flow: Flow<T>,
    collect: suspend (T) -> Unit
) = with(owner) {
    lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Main.immediate runs the collector at once when already on the main thread, without
            // dispatching again.
            withContext(Dispatchers.Main.immediate) {
                flow.collect(
                    FunctionCollectorAdapter<T>(collect)
                )
            }
        }
    }
}

/**
 * For a collector written as a Function2 of the value and its continuation (the form a compiled
 * suspend lambda takes).
 */
@JvmName("observeOwnerFlowWith")
fun <T> observeOwnerFlow(
    owner: LifecycleOwner,
    flow: Flow<T>,
    collector: Function2<T, kotlin.coroutines.Continuation<Unit>, Any?>
) = observeOwnerFlow(owner, flow) { value: T ->
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Unit> { collector.invoke(value, it) }
}

/** The receiver form some screens call. */
fun <T> Fragment.collectFlow(flow: Flow<T>, onCollect: suspend (T) -> Unit) = observeFragmentFlow(flow, onCollect)
