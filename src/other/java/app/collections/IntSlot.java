/*
 * Concrete Slot that only forwards its size to the parent.
 */
package app.collections;

public final class IntSlot<K, V, T extends V> extends CollectionView.Slot<K, V, T> {
    public IntSlot(int i) {
        super(i);
    }
}
