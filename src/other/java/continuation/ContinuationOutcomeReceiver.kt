/*
 * Bridges an OutcomeReceiver callback to a suspended coroutine: whichever of onResult or onError
 * runs first resumes the continuation with success or failure.
 */
package continuation

import O7.m_2
import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

class ContinuationOutcomeReceiver<R, E : Throwable>(
    continuation: m_2<R>
) : AtomicBoolean(false), OutcomeReceiver<R, E> {

    private val continuation: Continuation<R> = continuation

    override fun onError(error: E) {
        // The inherited AtomicBoolean flips only once, so a later callback is ignored and the
        // continuation is never resumed twice.
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    override fun onResult(result: R) {
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.success(result))
        }
    }

    override fun toString() = "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
}
