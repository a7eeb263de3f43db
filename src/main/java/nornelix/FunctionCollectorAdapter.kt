/*
 * Wraps a suspending function as a FlowCollector, so each emitted value goes straight to it, and
 * bases equality and hash code on that function.
 */
package nornelix

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.FunctionAdapter

class FunctionCollectorAdapter<T>(
    private val function: suspend (T) -> Unit
) : FlowCollector<T>, FunctionAdapter {
    override suspend fun emit(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is FlowCollector<*>) return false
        if (other !is FunctionAdapter) return false

        // Separate wrappers around the same function compare equal, matching the shared hashCode.
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
