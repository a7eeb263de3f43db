/*
 * Kotlin function marker for five parameters P1 to P5, returning R.
 */
package app.functions;

import kotlin.Function;

public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {
}
