/*
 * Subtype of Provider that adds no methods; DoubleCheck.provider takes it as input.
 */
package app.inject;

import app.provider.Provider;

public interface ScopedProvider<T> extends Provider<T> {
}
