/*
 * Defines a positional list that can be iterated, read by index, sized, and written into an
 * Attribute at a given position.
 */
package app.collections;

import registry.Attribute;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import markers.IterableMarker;

public abstract class IndexedList<T> implements Iterable<T>, IterableMarker {
    @Nullable
    public abstract T get(int i);

    @Override
    public abstract Iterator<T> iterator();

    public abstract int size();

    public abstract void writeTo(int i, @NotNull Attribute attribute);
}
