/*
 * Scoped provider whose get returns the object given to the constructor, every time.
 */
package app.inject;

public final class InstanceFactory<T> implements ScopedProvider<T> {
    public final T instance;

    public InstanceFactory(T t) {
        this.instance = t;
    }

    @Override
    public final T get() {
        return this.instance;
    }
}
