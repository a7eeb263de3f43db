/*
 * Adapts any subclass supplying getItems into an Iterable, with emptiness and iteration both
 * delegated to that list.
 */
package app.collections;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import markers.IterableMarker;

public abstract class CollectionView<K, V> implements Iterable<V>, IterableMarker {

    public static abstract class Slot<K, V, T extends V> {
        public final int size;

        public Slot(int i) {
            this.size = i;
        }
    }

    public final boolean isEmpty() {
        // Calls getItems on each check rather than caching it.
        return getItems().size() == 0;
    }

    @Override // java.lang.Iterable
    @NotNull
    public final Iterator<V> iterator() {
        return getItems().iterator();
    }

    @NotNull
    public abstract IndexedList<V> getItems();
}
