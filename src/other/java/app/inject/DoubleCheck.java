/*
 * Memoising wrapper: the first get calls the wrapped scoped provider under a lock, stores the
 * value and drops the provider, and later gets return the stored value without locking.
 * UNINITIALIZED marks that no value is stored yet, so a null result still counts as stored.
 */
package app.inject;

import app.provider.Provider;

public final class DoubleCheck<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedProvider<T> provider;
    public volatile Object instance;

    public static <T> Provider<T> provider(ScopedProvider<T> provider) {
        if ((Object) provider instanceof DoubleCheck) {
            return provider;
        }
        DoubleCheck<T> doubleCheck = new DoubleCheck<>();
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.provider = provider;
        return doubleCheck;
    }

    @Override
    public final T get() {
        Object value = this.instance;
        if (value == UNINITIALIZED) {
            synchronized (this) {
                value = this.instance;
                if (value == UNINITIALIZED) {
                    value = this.provider.get();
                    Object current = this.instance;
                    // A recursive get on the same thread re-enters the lock and may store a value
                    // first; if the outer call then gets a different result, it is rejected.
                    if (current != UNINITIALIZED && current != value) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + value + ". This is likely due to a circular dependency.");
                    }
                    this.instance = value;
                    this.provider = null;
                }
            }
        }
        return (T) value;
    }
}
