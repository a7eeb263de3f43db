/*
 * Kotlin function marker for four parameters P1 to P4, returning R.
 */
package app.functions;

import kotlin.Function;

public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
}
