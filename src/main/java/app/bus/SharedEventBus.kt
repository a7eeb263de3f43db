/*
 * There is no replay, so events emitted while nothing collects are dropped.
 */
package app.bus

import kotlinx.coroutines.flow.MutableSharedFlow

/** Events for the open cabinet screen. */
object SharedEventBus {
    val events = MutableSharedFlow<Any?>(extraBufferCapacity = 1)
}
