/*
 * Defines a coroutine exception handler that swallows every uncaught exception, registered under
 * whichever context key the caller supplies.
 */
package app.auth.exception

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A CoroutineExceptionHandler that silently ignores uncaught exceptions.
 */
class SilentExceptionHandler(
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Nothing is logged, rethrown or recorded here.
     */
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        // Silently ignore
    }
}
